/*
 * Defers TagChunkSource.queryChunkWrapper until call() runs, passing the captured store, name,
 * limit and chunk in that order and returning its result as an untyped Object.
 */
package app.tags;

import app.model2.Chunk;
import java.util.concurrent.Callable;

/**
 * Callable that calls {@link TagChunkSource#queryChunkWrapper}
 * with a store reference, name, limit, and chunk
 */
public final class KeyCallable implements Callable {

    public final TagChunkSource store;
    public final String name;
    public final int limit;
    public final Chunk probe;

    public KeyCallable(final TagChunkSource store, final String name, final int limit, final Chunk probe) {
        this.store = store;
        this.name = name;
        this.limit = limit;
        this.probe = probe;
    }

    @Override
    public Object call() {
        // Every call() repeats the delegate call with the same values; no result is cached here.
        return TagChunkSource.queryChunkWrapper(store, name, limit, probe);
    }

}
