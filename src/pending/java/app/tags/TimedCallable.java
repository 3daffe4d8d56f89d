/*
 * Defers TagApiClient.buildQueryRequest until call() runs, passing the captured client, chunk,
 * name, start, end and limit in that order and returning its result as an untyped Object.
 */
package app.tags;

import app.model2.Chunk;
import java.util.concurrent.Callable;

/**
 * Callable that calls {@link TagApiClient#buildQueryRequest} with a client, chunk, name, two long values, and limit
 */
public final class TimedCallable implements Callable {

    public final TagApiClient store;
    public final Chunk probe;
    public final String name;
    /**
     * start and end are passed through as given; no relation between them is enforced in this
     * class.
     */
    public final long start;
    public final long end;
    public final int limit;

    public TimedCallable(final TagApiClient store, final Chunk probe, final String name,
                         final long start, final long end, final int limit) {
        this.store = store;
        this.probe = probe;
        this.name = name;
        this.start = start;
        this.end = end;
        this.limit = limit;
    }

    @Override
    public Object call() {
        return TagApiClient.buildQueryRequest(store, probe, name, start, end, limit);
    }

}
