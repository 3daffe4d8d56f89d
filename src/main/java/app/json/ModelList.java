/*
 * ArrayList of JSON models whose addAll adds nothing and returns false unless ListUtils.isNotEmpty
 * accepts the collection.
 */
package app.json;

import java.util.ArrayList;
import java.util.Collection;

import util.ListUtils;

public class ModelList<T extends JsonSerializable> extends ArrayList<T> {

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        return ListUtils.isNotEmpty(collection)
                && super.addAll(collection);
    }
}
