/*
 * Defers TagChunkSource2.loadChunkByQuery until call() runs, passing the captured store, name,
 * limit, chunk and progress group in that order and returning its result as an untyped Object.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

/**
 * Callable that calls {@link TagChunkSource2#loadChunkByQuery},
 * capturing name, limit, chunk, and progress group
 */
public final class ShardCallable implements Callable {

    public final TagChunkSource2 store;
    public final String name;
    public final int limit;
    public final Chunk probe;
    public final ProgressGroup source;

    public ShardCallable(final TagChunkSource2 store, final String name, final int limit, final Chunk probe, final ProgressGroup source) {
        this.store = store;
        this.name = name;
        this.limit = limit;
        this.probe = probe;
        this.source = source;
    }

    @Override
    public Object call() {
        // The same progress group object goes to every invocation, because the field is fixed at
        // construction.
        return TagChunkSource2.loadChunkByQuery(store, name, limit, probe, source);
    }

}
