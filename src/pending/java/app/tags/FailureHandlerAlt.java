/*
 * Passes each consumed Throwable to ParseChunkSearchSource.handleChunkError along with the search
 * source captured at construction.
 */
package app.tags;

import app.functional.ThrowingConsumer;

public final class FailureHandlerAlt implements ThrowingConsumer {
    public final ParseChunkSearchSource session;

    public FailureHandlerAlt(ParseChunkSearchSource parseChunkSearchSource) {
        this.session = parseChunkSearchSource;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // Input that is not a Throwable fails this cast.
        ParseChunkSearchSource.handleChunkError(this.session, (Throwable) obj);
    }
}
