package app.tags;

import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import pb.b_2;
import app.functional.d_2;

/**
 * Consumer that passes the received item, with a ProgressGroup and a SpringProgress,
 * to {@link TagChunkSource2#finishChunk}
 */
public final class TaskResultConsumer implements d_2 {

    public final ProgressGroup source;
    public final SpringProgress errorSource;

    public TaskResultConsumer(final ProgressGroup source, final SpringProgress errorSource) {
        this.source = source;
        this.errorSource = errorSource;
    }

    @Override
    public void accept(final Object item) {
        // Routes to finishChunk, while TaskErrorConsumer passes identical arguments to
        // finishQueryChunk. The item must be a b_2 or the cast throws.
        TagChunkSource2.finishChunk(source, errorSource, (b_2) item);
    }

}
