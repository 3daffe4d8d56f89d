// Stand-in for firebase-database (no registry serves it): Query. See FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A query over one node of the local tree, computed when a listener asks for it: the node's
 * children are sorted by key, by value or by a child's value (ties by key), cut to the
 * startAt/endAt/equalTo bounds (inclusive) and to limitToFirst/limitToLast. Values sort as
 * null, false, true, numbers, strings, objects; keys that are 32-bit integers sort numerically
 * before all other keys, which sort as strings. Each builder call returns a new query.
 */
public class Query {

    private static final int BY_KEY = 0;
    private static final int BY_VALUE = 1;
    private static final int BY_CHILD = 2;

    final LocalTree tree;
    final List<String> path;
    /**
     * With no orderBy call this stub orders by key, whereas Firebase orders by priority by
     * default; so here a bound set without orderBy compares keys, and a double bound throws, where
     * Firebase would compare priorities.
     */
    private int order = BY_KEY;
    private List<String> orderChild;
    private Object start;
    private Object end;
    private int limit;
    private boolean fromLast;

    Query(LocalTree tree, List<String> path) {
        this.tree = tree;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(tree, path);
        query.order = order;
        query.orderChild = orderChild;
        query.start = start;
        query.end = end;
        query.limit = limit;
        query.fromLast = fromLast;
        return query;
    }

    /**
     * Each orderBy call here replaces the previous order, whereas Firebase throws
     * IllegalArgumentException when a query combines more than one orderBy call.
     */
    public Query orderByKey() {
        Query query = copy();
        query.order = BY_KEY;
        return query;
    }

    public Query orderByValue() {
        Query query = copy();
        query.order = BY_VALUE;
        return query;
    }

    public Query orderByChild(String childPath) {
        Query query = copy();
        query.order = BY_CHILD;
        query.orderChild = LocalTree.split(childPath);
        return query;
    }

    public Query startAt(String value) {
        return bounded(value, true, false);
    }

    public Query startAt(double value) {
        return bounded(value, true, false);
    }

    public Query endAt(String value) {
        return bounded(value, false, true);
    }

    public Query endAt(double value) {
        return bounded(value, false, true);
    }

    public Query equalTo(String value) {
        return bounded(value, true, true);
    }

    public Query equalTo(double value) {
        return bounded(value, true, true);
    }

    /**
     * Calling startAt or endAt twice, or equalTo after either, overwrites the bound here, whereas
     * Firebase throws. This stub also checks for a String bound only when the bound is set, so an
     * orderByKey called after a double bound goes unchecked where Firebase would throw.
     */
    private Query bounded(Object value, boolean isStart, boolean isEnd) {
        if (order == BY_KEY && !(value instanceof String)) {
            throw new IllegalArgumentException("Keys are strings: use a String bound with orderByKey()");
        }
        Query query = copy();
        if (isStart) {
            query.start = value;
        }
        if (isEnd) {
            query.end = value;
        }
        return query;
    }

    public Query limitToFirst(int limit) {
        return limited(limit, false);
    }

    public Query limitToLast(int limit) {
        return limited(limit, true);
    }

    /**
     * A second limitToFirst or limitToLast call replaces the first here, whereas Firebase throws
     * when a limit is already set.
     */
    private Query limited(int limit, boolean fromLast) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
        Query query = copy();
        query.limit = limit;
        query.fromLast = fromLast;
        return query;
    }

    /** Delivers one snapshot on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        tree.deliver(this, listener, true);
    }

    /** Delivers a snapshot on the main thread now and again after each write that touches this node. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.register(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        tree.unregister(listener);
    }

    /** Computes this query over the root of the tree; the caller holds the tree's lock. */
    DataSnapshot evaluate(Map<String, Object> root) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object node = LocalTree.copy(LocalTree.at(root, path));
        if (!(node instanceof Map)) {
            return new DataSnapshot(key, node);
        }
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        entries.sort((a, b) -> {
            int byValue = order == BY_KEY ? 0 : compareValues(sortValue(a), sortValue(b));
            return byValue != 0 ? byValue : compareKeys(a.getKey(), b.getKey());
        });
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            if ((start == null || compareToBound(entry, start) >= 0) && (end == null || compareToBound(entry, end) <= 0)) {
                kept.add(entry);
            }
        }
        if (limit > 0 && kept.size() > limit) {
            kept = fromLast ? kept.subList(kept.size() - limit, kept.size()) : kept.subList(0, limit);
        }
        Map<String, Object> children = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : kept) {
            children.put(entry.getKey(), entry.getValue());
        }
        return new DataSnapshot(key, children.isEmpty() ? null : children);
    }

    private Object sortValue(Map.Entry<String, Object> entry) {
        return order == BY_CHILD ? LocalTree.at(entry.getValue(), orderChild) : entry.getValue();
    }

    private int compareToBound(Map.Entry<String, Object> entry, Object bound) {
        return order == BY_KEY ? compareKeys(entry.getKey(), (String) bound) : compareValues(sortValue(entry), bound);
    }

    static int compareKeys(String a, String b) {
        Integer intA = asInt(a);
        Integer intB = asInt(b);
        if (intA != null && intB != null) {
            return Integer.compare(intA, intB);
        }
        if (intA != null || intB != null) {
            return intA != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
