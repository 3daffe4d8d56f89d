/*
 * Holds a chunk, store, limit and progress group and passes them to
 * ParseChunkSearchSource.createChunkObservable only when call() is invoked, returning its result;
 * construction does no work.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

/**
 * Callable that calls {@link ParseChunkSearchSource#createChunkObservable},
 * capturing a chunk, store reference, limit, and progress group
 */
public final class EntryCallable implements Callable {

    public final Chunk probe;
    public final ParseChunkSearchSource store;
    public final int limit;
    public final ProgressGroup source;

    public EntryCallable(final Chunk probe, final ParseChunkSearchSource store, final int limit, final ProgressGroup source) {
        this.probe = probe;
        this.store = store;
        this.limit = limit;
        this.source = source;
    }

    @Override
    public Object call() {
        // The store is the second argument to the static method rather than the receiver of the
        // call; no field is checked for null here.
        return ParseChunkSearchSource.createChunkObservable(probe, store, limit, source);
    }

}
