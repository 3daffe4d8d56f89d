/*
 * Defers ChunkedTagLoader.createChunkFetch until call runs, passing the chunk, loader, int and
 * progress group captured at construction.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

public final class CallWithLoader implements Callable {
    public final Chunk body;
    public final int code;
    public final ChunkedTagLoader loader;
    public final ProgressGroup batch;

    public CallWithLoader(Chunk chunk, ChunkedTagLoader chunkedTagLoader, int i, ProgressGroup progressGroup) {
        this.body = chunk;
        this.loader = chunkedTagLoader;
        this.code = i;
        this.batch = progressGroup;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Nothing happens before this point; each call invokes createChunkFetch again with the
        // same values.
        return ChunkedTagLoader.createChunkFetch(this.body, this.loader, this.code, this.batch);
    }
}
