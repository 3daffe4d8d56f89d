package app.tags;

import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import pb.b_2;
import app.functional.d_2;

/**
 * Consumer that passes the received item, with a ProgressGroup and a SpringProgress,
 * to {@link UrlTagSource#attachProgress}
 */
public final class NamedResultConsumer implements d_2 {

    public final ProgressGroup source;
    public final SpringProgress errorSource;

    public NamedResultConsumer(final ProgressGroup source, final SpringProgress errorSource) {
        this.source = source;
        this.errorSource = errorSource;
    }

    @Override
    public void accept(final Object item) {
        // The cast to b_2 throws for any other type. The ProgressGroup goes before the
        // SpringProgress, the same order as the other attachProgress consumers.
        UrlTagSource.attachProgress(source, errorSource, (b_2) item);
    }

}
