package app.tags;

import app.model2.Progress.SpringProgress;
import app.functional.a_2;

/**
 * Action that invokes {@link TagChunkSource2#completeQueryProgress} for the captured progress
 */
public final class TaskCompleter implements a_2 {

    public final SpringProgress source;

    public TaskCompleter(final SpringProgress source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Calls completeQueryProgress, whereas TaskRunner calls completeChunkProgress with the
        // same kind of progress.
        TagChunkSource2.completeQueryProgress(source);
    }

}
