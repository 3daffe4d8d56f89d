/*
 * Defers TagChunkSource2.loadChunk until call() runs; the captured chunk, store, limit and
 * progress group are passed in field order, with the chunk before the store.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

/**
 * Callable that calls {@link TagChunkSource2#loadChunk},
 * capturing chunk, limit, and progress group
 */
public final class TaskCallable implements Callable {

    public final Chunk probe;
    public final TagChunkSource2 store;
    public final int limit;
    public final ProgressGroup source;

    public TaskCallable(final Chunk probe, final TagChunkSource2 store, final int limit, final ProgressGroup source) {
        this.probe = probe;
        this.store = store;
        this.limit = limit;
        this.source = source;
    }

    @Override
    public Object call() {
        // Unlike ShardCallable, this passes no query name and puts the chunk first; the result is
        // returned untyped.
        return TagChunkSource2.loadChunk(probe, store, limit, source);
    }

}
