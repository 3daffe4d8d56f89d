/*
 * Defers the call to RngChunkSource.startChunkFetch until call() runs, so building the object
 * starts no fetch; the chunk, store, limit and group captured at construction are passed
 * unchanged.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

/**
 * Callable that calls {@link RngChunkSource#startChunkFetch}
 * with a chunk, source, limit, and progress group
 */
public final class ChainCallable implements Callable {

    public final Chunk probe;
    public final RngChunkSource store;
    public final int limit;
    public final ProgressGroup source;

    public ChainCallable(final Chunk probe, final RngChunkSource store, final int limit, final ProgressGroup source) {
        this.probe = probe;
        this.store = store;
        this.limit = limit;
        this.source = source;
    }

    @Override
    public Object call() {
        // Returns whatever startChunkFetch returns, typed as Object because the raw Callable has
        // no type parameter.
        return RngChunkSource.startChunkFetch(probe, store, limit, source);
    }

}
