package app.tags;

import app.model2.TagCollection;
import app.functional.e_2;

/**
 * Stateless singleton that maps a TagCollection through {@link UrlTagSource#getResponseTags}
 */
public final class ResultListMapper implements e_2 {

    public static final ResultListMapper INSTANCE = new ResultListMapper();

    private ResultListMapper() {
    }

    @Override
    public Object apply(final Object item) {
        // Holds no state, so one shared INSTANCE is enough. A non-TagCollection input throws
        // ClassCastException.
        return UrlTagSource.getResponseTags((TagCollection) item);
    }

}
