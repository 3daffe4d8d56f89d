/*
 * Singleton span that records nothing: it carries the INVALID context, and each recording method
 * at most checks its arguments for null before returning.
 */
package app.trace;

import java.util.Map;

import app.internal.Preconditions;

public final class BlankSpan extends Span {
    public static final BlankSpan INSTANCE = new BlankSpan();

    private BlankSpan() {
        super(SpanContext.INVALID, null);
    }

    @Override
    public void addAnnotation(String description, Map<String, AttributeValue> attributes) {
        // Null arguments are still rejected even though nothing is stored.
        Preconditions.checkNotNull(description, "description");
        Preconditions.checkNotNull(attributes, "attributes");
    }

    @Override
    public void addMessageEvent(MessageEvent messageEvent) {
        Preconditions.checkNotNull(messageEvent, "messageEvent");
    }

    /**
     * The deprecated network event is accepted without any check, null included.
     */
    @Override
    @Deprecated
    public void addNetworkEvent(NetworkEvent networkEvent) {
    }

    @Override
    public void putAttributes(Map<String, AttributeValue> attributes) {
        Preconditions.checkNotNull(attributes, "attributes");
    }

    @Override
    public void end(SpanOptions options) {
        // Ending does nothing beyond rejecting null options.
        Preconditions.checkNotNull(options, "options");
    }

    @Override
    public String toString() {
        return "BlankSpan";
    }

    @Override
    public void putAttribute(String key, AttributeValue attributeValue) {
        Preconditions.checkNotNull(key, "key");
        Preconditions.checkNotNull(attributeValue, "value");
    }


}
