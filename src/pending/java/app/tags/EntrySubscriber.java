package app.tags;

import app.model2.TagCollection;
import mb.b_2;
import mb.d_2;

/**
 * Passes the captured TagCollection, store and name, together with the given argument,
 * to {@link SnippetTagSource#putSnippet}
 */
public final class EntrySubscriber implements d_2 {

    public final TagCollection probe;
    public final SnippetTagSource store;
    public final String name;

    public EntrySubscriber(final TagCollection probe, final SnippetTagSource store, final String name) {
        this.probe = probe;
        this.store = store;
        this.name = name;
    }

    @Override
    public void a(final b_2 consumer) {
        // The collection, store and name stay fixed; only the argument changes per call, and it is
        // passed last to putSnippet.
        SnippetTagSource.putSnippet(probe, store, name, consumer);
    }

}
