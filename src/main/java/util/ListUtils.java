/*
 * Null-safe checks for collections, maps, SparseArrays and arrays, bounds-checked list reads, and
 * in-place removal by predicate. A null container counts as empty, and a read out of range returns
 * null instead of throwing.
 */
package util;

import android.util.SparseArray;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Null-safe checks and small helpers for collections, maps and arrays.
 */
public class ListUtils {

    /**
     * Decides which elements filter removes.
     */
    public interface Filter<T> {
        boolean matches(T item);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isArrayNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isValid(Collection<?> collection) {
        return isNotEmpty(collection);
    }

    public static <T> T first(List<T> list) {
        return getOrNull(list, 0);
    }

    /**
     * A null list, or any index outside 0..size-1, gives null: for a two-element list both -1 and
     * 2 return null. A null stored at a valid index also comes back as null.
     */
    public static <T> T getOrNull(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Removes from the collection, in place, every element the filter matches.
     */
    public static <T> void filter(Collection<T> collection, Filter<T> filter) {
        if (collection == null) {
            return;
        }
        // Removal goes through the iterator, so deleting while walking does not make standard
        // collections throw ConcurrentModificationException. A collection whose iterator lacks
        // remove throws on the first match.
        for (Iterator<T> it = collection.iterator(); it.hasNext(); ) {
            if (filter.matches(it.next())) {
                it.remove();
            }
        }
    }
}
