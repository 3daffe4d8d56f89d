/*
 * Joins a result source and a tag counter; isEmpty delegates to ResultSourceUtils, so only
 * getItems decides emptiness.
 */
package app.model2;

public interface TagEntry extends ResultSource, TagCounter {

    interface TagEntryCallback {
        boolean isValid(String query);

        TagCounter getCounter();

        ResultSource getSource();
    }

    final class TagEntryUtils {

        public static boolean isEmpty(TagEntry entry) {
            return ResultSourceUtils.isEmpty(entry);
        }
    }

}
