package app.tags;

import app.model2.Progress.SpringProgress;
import app.functional.a_2;

/**
 * Action that calls {@link RngChunkSource#finishProgress} for the captured progress
 */
public final class ChainRunner implements a_2 {

    public final SpringProgress source;

    public ChainRunner(final SpringProgress source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Uses the progress fixed at construction; run() takes no input of its own.
        RngChunkSource.finishProgress(source);
    }

}
