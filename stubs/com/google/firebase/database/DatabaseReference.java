// Stand-in for firebase-database (no registry serves it): DatabaseReference. See FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A path in the local tree. Reading goes through the Query it is; writing changes the tree and its file. */
public class DatabaseReference extends Query {

    DatabaseReference(LocalTree tree, List<String> path) {
        super(tree, path);
    }

    /** The reference at a path below this one; "a/b" goes down two levels. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(LocalTree.split(pathString));
        return new DatabaseReference(tree, childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the node with a Map, List, number, String or Boolean; null removes it. */
    public Task<Void> setValue(Object value) {
        Map<String, Object> update = new java.util.HashMap<>();
        update.put("", value);
        return tree.write(path, update);
    }

    /** Sets each key (a relative path) of the map to its value, all at once; null values remove. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        return tree.write(path, update);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
