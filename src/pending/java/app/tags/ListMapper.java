package app.tags;

import java.util.List;
import app.functional.e_2;

/**
 * Function that captures an existing list and combines it with the incoming list
 * via {@code ChunkedTagSource.mergeLists}
 */
public final class ListMapper implements e_2 {

    public final List items;

    public ListMapper(final List items) {
        this.items = items;
    }

    @Override
    public Object apply(final Object item) {
        // The captured list goes first and the incoming list second.
        return ChunkedTagSource.mergeLists(items, (List) item);
    }

}
