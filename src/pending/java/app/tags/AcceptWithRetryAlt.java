/*
 * Routes each consumed Throwable to ChunkedTagLoader.onQueryError, paired with the loader captured
 * at construction.
 */
package app.tags;

import app.functional.ThrowingConsumer;

public final class AcceptWithRetryAlt implements ThrowingConsumer {
    public final ChunkedTagLoader owner;

    public AcceptWithRetryAlt(ChunkedTagLoader chunkedTagLoader) {
        this.owner = chunkedTagLoader;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // Input that is not a Throwable fails this cast.
        ChunkedTagLoader.onQueryError(this.owner, (Throwable) obj);
    }
}
