package app.tags;

import app.model2.Progress.SpringProgress;
import app.functional.a_2;

/**
 * Action that invokes {@link ParseTagSource#finishProgress} for the captured progress
 */
public final class CompletionRunner implements a_2 {

    public final SpringProgress source;

    public CompletionRunner(final SpringProgress source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Uses the progress captured at construction, not one supplied at run time.
        ParseTagSource.finishProgress(source);
    }

}
