/*
 * Defers TagApiClient.buildChunkRequest until call() runs; the client, chunk and limit captured at
 * construction are passed in that order and the result is returned untyped.
 */
package app.tags;

import app.model2.Chunk;
import java.util.concurrent.Callable;

/**
 * Callable that calls {@link TagApiClient#buildChunkRequest} with a client, chunk, and limit
 */
public final class ProbeCallable implements Callable {

    public final TagApiClient store;
    public final Chunk probe;
    public final int limit;

    public ProbeCallable(final TagApiClient store, final Chunk probe, final int limit) {
        this.store = store;
        this.probe = probe;
        this.limit = limit;
    }

    @Override
    public Object call() {
        // The client is the first argument to the static method, not the receiver of the call.
        return TagApiClient.buildChunkRequest(store, probe, limit);
    }

}
