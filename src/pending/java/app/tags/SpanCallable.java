/*
 * Defers ChunkedTagsRepository.chunkFetchSingle until call() runs, passing the captured store,
 * name, limit and chunk in that order and returning its result as an untyped Object.
 */
package app.tags;

import app.model2.Chunk;
import java.util.concurrent.Callable;

/**
 * Callable that delegates to {@link ChunkedTagsRepository#chunkFetchSingle}
 * with a name, limit, and chunk
 */
public final class SpanCallable implements Callable {

    public final ChunkedTagsRepository store;
    public final String name;
    public final int limit;
    public final Chunk probe;

    public SpanCallable(final ChunkedTagsRepository store, final String name,
                        final int limit, final Chunk probe) {
        this.store = store;
        this.name = name;
        this.limit = limit;
        this.probe = probe;
    }

    @Override
    public Object call() {
        // The repository is the first argument to the static method rather than the receiver of
        // the call.
        return ChunkedTagsRepository.chunkFetchSingle(store, name, limit, probe);
    }

}
