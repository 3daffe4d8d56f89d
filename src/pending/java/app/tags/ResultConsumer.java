package app.tags;

import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import pb.b_2;
import app.functional.d_2;

/**
 * Consumer that passes the received item, with a ProgressGroup and a SpringProgress,
 * to {@link ParseTagSource#attachProgress}
 */
public final class ResultConsumer implements d_2 {

    public final ProgressGroup source;
    public final SpringProgress source2;

    public ResultConsumer(final ProgressGroup source, final SpringProgress source2) {
        this.source = source;
        this.source2 = source2;
    }

    @Override
    public void accept(final Object item) {
        // The item is cast to b_2 before delegation. The ProgressGroup is passed before the
        // SpringProgress.
        ParseTagSource.attachProgress(source, source2, (b_2) item);
    }

}
