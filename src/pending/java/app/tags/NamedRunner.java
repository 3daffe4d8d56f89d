package app.tags;

import app.model2.Progress.SpringProgress;
import app.functional.a_2;

/**
 * Action that calls {@link UrlTagSource#finishProgress} for the captured progress
 */
public final class NamedRunner implements a_2 {

    public final SpringProgress source;

    public NamedRunner(final SpringProgress source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Always finishes the same captured progress, however often run() is called.
        UrlTagSource.finishProgress(source);
    }

}
