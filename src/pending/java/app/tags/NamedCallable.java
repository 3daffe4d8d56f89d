/*
 * Defers RngChunkSource.startQueryFetch until call() runs, passing the captured store, name, limit
 * and chunk in that order and returning its result as an untyped Object.
 */
package app.tags;

import app.model2.Chunk;
import java.util.concurrent.Callable;

/**
 * Callable that calls {@link RngChunkSource#startQueryFetch}
 * with a name, limit, and chunk
 */
public final class NamedCallable implements Callable {

    public final RngChunkSource store;
    public final String name;
    public final int limit;
    public final Chunk probe;

    public NamedCallable(final RngChunkSource store, final String name, final int limit, final Chunk probe) {
        this.store = store;
        this.name = name;
        this.limit = limit;
        this.probe = probe;
    }

    @Override
    public Object call() {
        // Nothing is cached between calls, so invoking call() twice calls startQueryFetch twice.
        return RngChunkSource.startQueryFetch(store, name, limit, probe);
    }

}
