/*
 * Passes each consumed Throwable to ParseChunkSearchSource.onSubscribeError along with the search
 * source captured at construction.
 */
package app.tags;

import app.functional.ThrowingConsumer;

public final class FailureHandler implements ThrowingConsumer {
    public final ParseChunkSearchSource session;

    public FailureHandler(ParseChunkSearchSource parseChunkSearchSource) {
        this.session = parseChunkSearchSource;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // Input that is not a Throwable fails this cast.
        ParseChunkSearchSource.onSubscribeError(this.session, (Throwable) obj);
    }
}
