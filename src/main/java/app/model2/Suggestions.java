/*
 * Ignores its constructor arguments and always returns an empty, immutable list of suggestions.
 */
package app.model2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class Suggestions {
    public Suggestions(int i, boolean filest, boolean appinfotrab) {
    }

    public List<String> getSuggestions() {
        return CollectionsKt.emptyList();
    }
}
