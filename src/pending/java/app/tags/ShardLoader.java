package app.tags;

import app.model2.Progress.TimedProgress;
import java.util.Queue;
import mb.j_2;
import mb.m_2;
import mb.n_2;

/**
 * Holds the fetch parameters and passes them, together with the given argument,
 * to {@link ChunkedTagSource#fetchNextChunk}.
 */
public final class ShardLoader implements n_2 {

    public final ChunkedTagSource store;
    public final int limit;
    public final Queue queue;
    public final TimedProgress source;
    public final String name;

    /**
     * Constructs a {@code ShardLoader} with the specified fetch parameters
     */
    public ShardLoader(ChunkedTagSource store, int limit, Queue queue, TimedProgress source, String name) {
        this.store = store;
        this.limit = limit;
        this.queue = queue;
        this.source = source;
        this.name = name;
    }

    /**
     * Delegates to {@link ChunkedTagSource#fetchNextChunk}
     */
    @Override
    public m_2 a(final j_2 consumer) {
        // Every call passes the same final values set in the constructor; only the consumer
        // argument differs between calls, and it is passed last.
        return ChunkedTagSource.fetchNextChunk(store, limit, queue, source, name, consumer);
    }

}
