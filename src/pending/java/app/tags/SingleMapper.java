/*
 * For each incoming item, casts it to TagCollection and returns
 * HistoryTagSource.createCategoryQuery applied to the five captured values followed by that
 * collection.
 */
package app.tags;

import app.model2.Progress.ProgressGroup;
import app.model2.TagCollection;
import app.functional.e_2;

/**
 * Function that delegates to {@link HistoryTagSource#createCategoryQuery},
 * capturing the source, name, limit, flag and progress group
 */
public final class SingleMapper implements e_2 {

    public final HistoryTagSource chain;
    public final String name;
    public final int limit;
    public final boolean flag;
    /**
     * All five fields are set once in the constructor and read on every apply, so one instance
     * issues calls with the same name, limit, flag and group for each item.
     */
    public final ProgressGroup source;

    public SingleMapper(final HistoryTagSource chain, final String name,
                        final int limit, final boolean flag, final ProgressGroup source) {
        this.chain = chain;
        this.name = name;
        this.limit = limit;
        this.flag = flag;
        this.source = source;
    }

    @Override
    public Object apply(final Object item) {
        // Argument order is chain, name, limit, flag, source, then the item; an item that is not a
        // TagCollection fails the cast first.
        return HistoryTagSource.createCategoryQuery(
                chain, name, limit, flag, source, (TagCollection) item);
    }

}
