/*
 * Defers TagChunkSource.queryChunkWithProgressWrapper until call runs, passing the chunk, chunk
 * source, int and progress group captured at construction in that order.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

public final class CallWithEntry implements Callable {
    public final Chunk entry;
    public final ProgressGroup options;
    public final int retries;
    public final TagChunkSource store;

    public CallWithEntry(Chunk chunk, TagChunkSource tagChunkSource, int i, ProgressGroup progressGroup) {
        this.entry = chunk;
        this.store = tagChunkSource;
        this.retries = i;
        this.options = progressGroup;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Repeated calls repeat the query with identical arguments, since every field is final.
        return TagChunkSource.queryChunkWithProgressWrapper(this.entry, this.store, this.retries, this.options);
    }
}
