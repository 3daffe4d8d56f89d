package app.tags;

import app.model2.Progress.TimedProgress;
import java.util.List;
import java.util.Queue;
import app.functional.e_2;

/**
 * Function that delegates to {@code fetchNextChunkOf} with the incoming list
 */
public final class BatchMapper implements e_2 {

    public final ChunkedTagSource store;
    public final int limit;
    public final Queue queue;
    public final TimedProgress source;
    public final String name;

    /**
     * Constructs a {@code BatchMapper} with the specified fetch parameters
     */
    public BatchMapper(ChunkedTagSource store, int limit, Queue queue, TimedProgress source, String name) {
        this.store = store;
        this.limit = limit;
        this.queue = queue;
        this.source = source;
        this.name = name;
    }

    @Override
    public Object apply(final Object item) {
        // Uses the same captured parameters as ShardLoader. The incoming value is cast to List for
        // fetchNextChunkOf, and a non-List throws ClassCastException.
        return ChunkedTagSource.fetchNextChunkOf(store, limit, queue, source, name, (List) item);
    }

}
