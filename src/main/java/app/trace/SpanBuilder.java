/*
 * Defines a span builder and a no-op version whose build always returns the shared blank span,
 * ignoring the parent and the sampling flag.
 */
package app.trace;

import io.opencensus.internal.Utils;
import io.opencensus.trace.BlankSpan;
import io.opencensus.trace.Span;

public abstract class SpanBuilder {
    public abstract SpanBuilder setSampled(boolean sampled);

    public abstract Span build();

    static final class NoopSpanBuilder extends app.trace.SpanBuilder {

        private NoopSpanBuilder(String spanName) {
            // Only checks that a name is given; the name is not stored.
            Utils.checkNotNull(spanName, "name");
        }


        static app.trace.SpanBuilder.NoopSpanBuilder create(String spanName, Span parent) {
            return new app.trace.SpanBuilder.NoopSpanBuilder(spanName);
        }

        @Override
        public app.trace.SpanBuilder setSampled(boolean sampled) {
            return this;
        }


        @Override
        public Span build() {
            return BlankSpan.INSTANCE;
        }
    }
}
