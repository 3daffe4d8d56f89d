/*
 * For each incoming item, casts it to TagCollection and returns
 * HistoryTagSource.applyHistoryOptions applied to the flag, store and limit fixed at construction
 * plus that collection.
 */
package app.tags;

import app.model2.TagCollection;
import app.functional.e_2;

/**
 * Function that delegates to {@link HistoryTagSource#applyHistoryOptions},
 * capturing the flag, store, and limit
 */
public final class FlaggedMapper implements e_2 {

    public final boolean flag;
    public final HistoryTagSource store;
    public final int limit;

    public FlaggedMapper(final boolean flag, final HistoryTagSource store, final int limit) {
        this.flag = flag;
        this.store = store;
        this.limit = limit;
    }

    @Override
    public Object apply(final Object item) {
        // The collection is the last argument; an item of another type fails the cast before the
        // call.
        return HistoryTagSource.applyHistoryOptions(flag, store, limit, (TagCollection) item);
    }

}
