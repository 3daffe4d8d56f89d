package app.tags;

import app.model2.TagCollection;
import app.functional.e_2;

/**
 * Function that maps a TagCollection via {@link TagFetcher#notifyQueryResponse},
 * binding the fetcher and the query name
 */
public final class NamedMapper implements e_2 {

    public final TagFetcher chain;
    public final String name;

    public NamedMapper(final TagFetcher chain, final String name) {
        this.chain = chain;
        this.name = name;
    }

    @Override
    public Object apply(final Object item) {
        // The incoming item is cast to TagCollection; any other type throws ClassCastException
        // before the fetcher is reached.
        return TagFetcher.notifyQueryResponse(chain, name, (TagCollection) item);
    }

}
