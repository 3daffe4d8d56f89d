package app.tags;

import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

/**
 * Callable that delegates to {@link UrlTagSource#fetchFromUrl},
 * capturing a name, store reference, label, and progress group
 */
public final class NamedTaskCallable implements Callable {

    public final String name;
    public final UrlTagSource store;
    public final String label;
    public final ProgressGroup source;

    public NamedTaskCallable(final String name, final UrlTagSource store,
                             final String label, final ProgressGroup source) {
        this.name = name;
        this.store = store;
        this.label = label;
        this.source = source;
    }

    @Override
    public Object call() {
        // Two strings, name and label, are passed with the store between them. Swapping the two
        // strings would still compile, so the compiler cannot catch it.
        return UrlTagSource.fetchFromUrl(name, store, label, source);
    }

}
