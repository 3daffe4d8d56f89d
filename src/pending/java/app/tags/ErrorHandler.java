/*
 * Casts each received item to Throwable and passes it with the captured ParseTagSource to
 * handleSearchError; an item that is not a Throwable fails the cast.
 */
package app.tags;

import app.functional.d_2;

/**
 * Consumer that routes a Throwable to {@link ParseTagSource#handleSearchError}
 */
public final class ErrorHandler implements d_2 {

    public final ParseTagSource runner;

    public ErrorHandler(final ParseTagSource runner) {
        this.runner = runner;
    }

    @Override
    public void accept(final Object item) {
        ParseTagSource.handleSearchError(runner, (Throwable) item);
    }

}
