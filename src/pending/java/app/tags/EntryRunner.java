package app.tags;

import app.model2.Progress.SpringProgress;
import app.functional.a_2;

/**
 * Action that calls {@link ParseChunkSearchSource#finishProgress} for the captured progress
 */
public final class EntryRunner implements a_2 {

    public final SpringProgress source;

    public EntryRunner(final SpringProgress source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Calls finishProgress, whereas EntryCompleter calls finishProgressOnDispose on the same
        // kind of progress.
        ParseChunkSearchSource.finishProgress(source);
    }

}
