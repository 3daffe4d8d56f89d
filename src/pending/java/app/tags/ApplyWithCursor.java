/*
 * Maps each String through TagApiClient.filterTags together with two long values, a chunk and the
 * API client captured at construction.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Chunk;

public final class ApplyWithCursor implements MapFunction {
    public final Chunk client;
    public final long deadline;
    public final TagApiClient source;
    public final long timeout;

    /**
     * The first long becomes timeout and the second deadline; swapping them at a call site still
     * compiles.
     */
    public ApplyWithCursor(long j, Chunk chunk, TagApiClient tagApiClient, long j2) {
        this.timeout = j;
        this.client = chunk;
        this.source = tagApiClient;
        this.deadline = j2;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        return TagApiClient.filterTags(this.timeout, this.client, this.source, this.deadline, (String) obj);
    }
}
