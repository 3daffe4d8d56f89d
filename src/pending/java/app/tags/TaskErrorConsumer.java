package app.tags;

import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import pb.b_2;
import app.functional.d_2;

/**
 * Consumer that passes the received item, with a ProgressGroup and a SpringProgress,
 * to {@link TagChunkSource2#finishQueryChunk}
 */
public final class TaskErrorConsumer implements d_2 {

    public final ProgressGroup source;
    public final SpringProgress errorSource;

    public TaskErrorConsumer(final ProgressGroup source, final SpringProgress errorSource) {
        this.source = source;
        this.errorSource = errorSource;
    }

    @Override
    public void accept(final Object item) {
        // Has the same fields and argument order as TaskResultConsumer but calls finishQueryChunk.
        // An item that is not a b_2 throws ClassCastException.
        TagChunkSource2.finishQueryChunk(source, errorSource, (b_2) item);
    }

}
