/*
 * Maps a List by calling PagedTagSearch.joinTags with the list captured at construction first and
 * the incoming list second.
 */
package app.tags;

import app.functional.MapFunction;
import java.util.List;

public final class ApplyWithListAlt implements MapFunction {
    public final List items;

    public ApplyWithListAlt(List list) {
        this.items = list;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        return PagedTagSearch.joinTags(this.items, (List) obj);
    }
}
