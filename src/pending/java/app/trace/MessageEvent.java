/*
 * Describes one sent or received message on a span; newBuilder rejects a null type and presets the
 * id and both sizes to 0, leaving callers to override the sizes.
 */
package app.trace;

import app.internal.Preconditions;

public abstract class MessageEvent extends SpanBuilderEvent {
    MessageEvent() {
    }

    public static Builder newBuilder(MessageEventType type, long id) {
        return (new app.trace.AutoValue_MessageEvent.Builder()).setType(Preconditions.checkNotNull(type, "type")).setMessageId(id).setUncompressedMessageSize(0L).setCompressedMessageSize(0L);
    }

    public abstract MessageEventType getType();

    public abstract long getMessageId();

    public abstract long getUncompressedMessageSize();

    public abstract long getCompressedMessageSize();

    public enum MessageEventType {
        SENT,
        RECEIVED
    }

    public abstract static class Builder {
        Builder() {
        }

        /**
         * Package-private, so the id and type can only be set through newBuilder.
         */
        abstract Builder setMessageId(long messageId);

        abstract Builder setType(MessageEventType type);

        public abstract Builder setUncompressedMessageSize(long uncompressedMessageSize);

        public abstract Builder setCompressedMessageSize(long compressedMessageSize);

        public abstract MessageEvent build();
    }
}
