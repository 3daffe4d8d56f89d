/*
 * Describes one network message by its direction, id and two sizes. Callers get a builder from
 * newBuilder, which already holds the type, id and zero sizes, may then override the sizes, and
 * finish with build.
 */
package app.trace;

import app.common.Timestamp;
import app.internal.Preconditions;

@Deprecated
public abstract class NetworkEvent extends SpanBuilderEvent {
    NetworkEvent() {
    }

    /**
     * Same defaults as MessageEvent.newBuilder: a non-null type and sizes of 0. No timestamp is
     * set here.
     */
    public static NetworkEventBuilder newBuilder(NetworkEventType type, long id) {
        return (new app.trace.AutoValue_NetworkEvent.Builder()).setType(Preconditions.checkNotNull(type, "type")).setMessageId(id).setUncompressedMessageSize(0L).setCompressedMessageSize(0L);
    }

    public abstract NetworkEventType getType();

    public abstract long getMessageId();

    public abstract Timestamp getTimestamp();

    public abstract long getUncompressedMessageSize();

    public abstract long getCompressedMessageSize();

    /**
     * Receive is named RECV here, whereas MessageEventType uses RECEIVED.
     */
    public enum NetworkEventType {
        SENT,
        RECV
    }

    @Deprecated
    public abstract static class NetworkEventBuilder {
        NetworkEventBuilder() {
        }

        abstract NetworkEventBuilder setType(NetworkEventType type);

        /**
         * Package-private like setType, so callers outside the package can set both only through
         * newBuilder.
         */
        abstract NetworkEventBuilder setMessageId(long messageId);

        /**
         * Replaces the default of 0 from newBuilder; the compressed size is set separately and
         * neither setter checks it against the other.
         */
        public abstract NetworkEventBuilder setUncompressedMessageSize(long uncompressedMessageSize);

        public abstract NetworkEventBuilder setCompressedMessageSize(long compressedMessageSize);

        public abstract NetworkEvent build();
    }
}
