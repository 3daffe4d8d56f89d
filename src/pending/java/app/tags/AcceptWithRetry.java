/*
 * Routes each consumed Throwable to ChunkedTagLoader.onChunkError, paired with the loader captured
 * at construction.
 */
package app.tags;

import app.functional.ThrowingConsumer;

public final class AcceptWithRetry implements ThrowingConsumer {
    public final ChunkedTagLoader owner;

    public AcceptWithRetry(ChunkedTagLoader chunkedTagLoader) {
        this.owner = chunkedTagLoader;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // Input that is not a Throwable throws ClassCastException here.
        ChunkedTagLoader.onChunkError(this.owner, (Throwable) obj);
    }
}
