/*
 * Stores and reads the current OpenCensus span on a gRPC Context under one private key. Reading a
 * context with no span gives the blank span, and a null context is rejected.
 */
package tracing;

import io.grpc.Context;

import io.opencensus.internal.Utils;

import io.opencensus.trace.BlankSpan;
import io.opencensus.trace.Span;

public final class TraceContextUtils {
    private static final Context.Key<Span> spanKey = Context.key("opencensus-trace-span-key");

    public static Span getSpan(Context context) {
        Span span = spanKey.get(Utils.checkNotNull(context, "context"));
        return span != null ? span : BlankSpan.INSTANCE;
    }

    public static Context withSpan(Context context, Span span) {
        return Utils.checkNotNull(context, "context").withValue(spanKey, span);
    }
}
