package app.tags;

import app.model2.Progress.SpringProgress;
import app.functional.a_2;

/**
 * Action that calls {@link TagChunkSource2#completeChunkProgress} for the captured progress
 */
public final class TaskRunner implements a_2 {

    public final SpringProgress source;

    public TaskRunner(final SpringProgress source) {
        this.source = source;
    }

    @Override
    public void run() {
        // Calls completeChunkProgress, whereas TaskCompleter holds the same kind of progress but
        // calls completeQueryProgress.
        TagChunkSource2.completeChunkProgress(source);
    }

}
