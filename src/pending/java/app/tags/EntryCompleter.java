package app.tags;

import app.model2.Progress.SpringProgress;
import app.functional.a_2;

/**
 * Action that calls {@link ParseChunkSearchSource#finishProgressOnDispose} for the captured progress
 */
public final class EntryCompleter implements a_2 {

    public final SpringProgress source;

    public EntryCompleter(final SpringProgress source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Calls finishProgressOnDispose, unlike EntryRunner's finishProgress, on the same kind of
        // captured progress.
        ParseChunkSearchSource.finishProgressOnDispose(source);
    }

}
