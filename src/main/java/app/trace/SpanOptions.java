/*
 * Options passed when a span ends; builder() returns an EndSpanOptions builder with the sampling
 * flag already false, so DEFAULT_OPTIONS, built from it, holds false and a null status.
 */
package app.trace;

import io.opencensus.trace.Status;

public abstract class SpanOptions {
    public static final app.trace.SpanOptions DEFAULT_OPTIONS = builder().build();

    SpanOptions() {
    }

    public static Builder builder() {
        return (new app.trace.EndSpanOptions.EndSpanOptionsBuilder()).setSampleToLocalSpanStore(false);
    }

    public abstract boolean getSampleToLocalSpanStore();

    public abstract Status getStatus();

    public abstract static class Builder {
        Builder() {
        }

        public abstract Builder setStatus(Status status);

        public abstract SpanOptions build();
    }
}
