package app.tags;

import app.model2.TagCollection;
import app.functional.b_2;

/**
 * Stateless singleton that merges pairs of TagCollection values through
 * {@link HistoryTagSource#mergeResponses}
 */
public final class IdentityMerger implements b_2 {

    /**
     * Holds no state, so this one instance can be shared.
     */
    public static final IdentityMerger INSTANCE = new IdentityMerger();

    private IdentityMerger() {
    }

    @Override
    public Object a(final Object item, final Object current) {
        // A value that is not a TagCollection throws ClassCastException at the cast.
        return HistoryTagSource.mergeResponses((TagCollection) item, (TagCollection) current);
    }

}
