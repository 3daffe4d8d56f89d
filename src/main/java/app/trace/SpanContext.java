/*
 * Immutable identity of a span made of a trace id, a span id and trace options, with a shared
 * INVALID constant built from the invalid ids and the default options; instances are only created
 * inside this class.
 */
package app.trace;

import java.util.Arrays;

import io.opencensus.trace.SpanId;
import io.opencensus.trace.TraceId;
import io.opencensus.trace.TraceOptions;
import io.opencensus.trace.Tracestate;

public final class SpanContext {
    public static final app.trace.SpanContext INVALID;
    private final TraceId traceId;
    private final SpanId spanId;
    private final TraceOptions traceOptions;
    private static final Tracestate EMPTY_TRACESTATE;

    private SpanContext(TraceId traceId, SpanId spanId, TraceOptions traceOptions, Tracestate tracestate) {
        this.traceId = traceId;
        this.spanId = spanId;
        this.traceOptions = traceOptions;
    }

    public SpanId getSpanId() {
        return this.spanId;
    }

    public TraceId getTraceId() {
        return this.traceId;
    }

    public TraceOptions getTraceOptions() {
        return this.traceOptions;
    }


    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof SpanContext)) {
            return false;
        } else {
            SpanContext that = (SpanContext)o;
            // Equality uses only the stored trace id, span id and trace options.
            return this.traceId.equals(that.traceId) && this.spanId.equals(that.spanId) && this.traceOptions.equals(that.traceOptions);
        }
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over the same three fields keeps hashCode consistent with equals.
        Object[] objects = new Object[]{this.traceId, this.spanId, this.traceOptions};
        return Arrays.hashCode(objects);
    }

    @Override
    public String toString() {
        return "SpanContext{traceId=" + this.traceId + ", spanId=" + this.spanId + ", traceOptions=" + this.traceOptions + "}";
    }

    static {
        // The empty tracestate must exist before INVALID is constructed, so this block builds it
        // first.
        EMPTY_TRACESTATE = Tracestate.builder().build();
        INVALID = new app.trace.SpanContext(TraceId.INVALID, SpanId.INVALID, TraceOptions.DEFAULT, EMPTY_TRACESTATE);
    }
}
