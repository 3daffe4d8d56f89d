package app.model2;

import java.util.Collection;

import app.json.ModelList;

public interface ResultSource {

    String getId();

    String getLabel();

    double getScore();

    ModelList<Prefs> getItems();
    boolean isCountShown();

    ModelList<AppShortcut> getSubItems();
    boolean isLoaded();

    final class ResultSourceUtils {

        /**
         * Checks getItems only; sub-items and isCountShown play no part. Null counts as empty.
         */
        public static boolean isEmpty(ResultSource source) {
            Collection<Prefs> items = source.getItems();
            return items == null || items.isEmpty();
        }
    }

}
