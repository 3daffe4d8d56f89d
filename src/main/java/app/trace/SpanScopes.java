/*
 * Ties a span to the gRPC Context: withSpan makes the span current until the returned scope is
 * closed, optionally ending it then, and getCurrentSpan reads it back.
 */
package app.trace;

import io.grpc.Context;
import io.opencensus.common.Scope;
import io.opencensus.trace.Span;
import tracing.TraceContextUtils;

final class SpanScopes {


    static Span getCurrentSpan() {
        return TraceContextUtils.getSpan(Context.current());
    }


    static Scope withSpan(Span span, boolean endSpan) {
        return new SpanScopes.SpanScope(span, endSpan);
    }

    private static final class SpanScope implements Scope {
        private final Span span;
        private final boolean endOnClose;
        private final Context contextToken;


        private SpanScope(Span span, boolean endOnClose) {
            this.span = span;
            this.endOnClose = endOnClose;
            // attach returns the context that was current before, which close restores; scopes
            // must be closed on the same thread in reverse order of opening.
            this.contextToken = TraceContextUtils.withSpan(Context.current(), span).attach();
        }

        @Override
        public void close() {
            Context.current().detach(this.contextToken);
            if(this.endOnClose) {
                this.span.end();
            }

        }
    }
}
