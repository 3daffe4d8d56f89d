package app.tags;

import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

/**
 * Callable that delegates to {@link SnippetTagSource#getSnippet},
 * capturing a name, progress group, and store reference
 */
public final class NamedTimedCallable implements Callable {

    public final String name;
    public final ProgressGroup source;
    public final SnippetTagSource store;

    public NamedTimedCallable(final String name, final ProgressGroup source, final SnippetTagSource store) {
        this.name = name;
        this.source = source;
        this.store = store;
    }

    @Override
    public Object call() {
        // getSnippet takes the name first and the store last. The lookup runs on each call(),
        // never at construction.
        return SnippetTagSource.getSnippet(name, source, store);
    }

}
