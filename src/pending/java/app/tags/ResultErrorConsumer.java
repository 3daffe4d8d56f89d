package app.tags;

import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import pb.b_2;
import app.functional.d_2;

/**
 * Consumer that passes the received item, with a ProgressGroup and a SpringProgress,
 * to {@link RngChunkSource#attachProgress}
 */
public final class ResultErrorConsumer implements d_2 {

    public final ProgressGroup source;
    public final SpringProgress consumerSource;

    public ResultErrorConsumer(final ProgressGroup source, final SpringProgress consumerSource) {
        this.source = source;
        this.consumerSource = consumerSource;
    }

    @Override
    public void accept(final Object item) {
        // The item must be a b_2 or the cast throws. As in ResultConsumer, the ProgressGroup comes
        // before the SpringProgress, but this call targets RngChunkSource.
        RngChunkSource.attachProgress(source, consumerSource, (b_2) item);
    }

}
