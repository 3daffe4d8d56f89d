package tracing;

import context.Context;

import internal.ContextUtils;

import app.trace.BlankSpan;
import app.trace.Span;

public final class TraceContextUtils {
    private static final Context.Key<Span> spanKey = Context.key("opencensus-trace-span-key");

    /**
     * Never returns null: a context holding no span yields BlankSpan.INSTANCE.
     */
    public static Span getSpan(Context context) {
        Span span = spanKey.get(ContextUtils.get(context, "context"));
        return span != null ? span : BlankSpan.INSTANCE;
    }

    public static Context withSpan(Context context, Span span) {
        // Stores under the same key that getSpan reads.
        return ContextUtils.get(context, "context").with(spanKey, span);
    }
}
