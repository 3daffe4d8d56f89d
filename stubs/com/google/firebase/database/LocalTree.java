// Stand-in for firebase-database (no registry serves it): the data tree behind FirebaseDatabase,
// held in memory and saved to its JSON file after each write. See FirebaseDatabase for the setting.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class LocalTree {

    private final File file;
    private final Context seedContext;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Map<ValueEventListener, Query> listeners = new HashMap<>();
    private Map<String, Object> root;
    private Exception loadError;

    /** seedContext, when given, supplies the asset that seeds the tree while its file is missing. */
    LocalTree(File file, Context seedContext) {
        this.file = file;
        this.seedContext = seedContext;
    }

    private void load() {
        if (root != null || loadError != null) {
            return;
        }
        try {
            String text = null;
            if (file.exists()) {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else if (seedContext != null) {
                try (InputStream in = seedContext.getAssets().open(FirebaseDatabase.SEED_ASSET)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    text = out.toString("UTF-8");
                } catch (FileNotFoundException noSeed) {
                    text = null;
                }
            }
            Object node = text == null ? null : toNode(new JSONTokener(text).nextValue());
            if (node != null && !(node instanceof Map)) {
                throw new JSONException("The top level of " + file + " is not an object");
            }
            root = node == null ? new HashMap<>() : asMap(node);
        } catch (IOException | JSONException | DatabaseException e) {
            loadError = e;
        }
    }

    void deliver(Query query, ValueEventListener listener, boolean once) {
        mainThread.post(() -> {
            DataSnapshot snapshot = null;
            Exception error;
            synchronized (this) {
                if (!once && listeners.get(listener) != query) {
                    return;
                }
                load();
                error = loadError;
                if (error == null) {
                    snapshot = query.evaluate(root);
                } else {
                    listeners.remove(listener);
                }
            }
            if (error != null) {
                listener.onCancelled(DatabaseError.fromException(error));
            } else {
                listener.onDataChange(snapshot);
            }
        });
    }

    synchronized void register(Query query, ValueEventListener listener) {
        listeners.put(listener, query);
        deliver(query, listener, false);
    }

    synchronized void unregister(ValueEventListener listener) {
        listeners.remove(listener);
    }

    /** Applies every (relative path, value) of the update below base, saves the file, tells the listeners. */
    synchronized Task<Void> write(List<String> base, Map<String, Object> update) {
        load();
        if (loadError != null) {
            return Tasks.forException(new DatabaseException("Local database unavailable", loadError));
        }
        try {
            Map<String, Object> changed = root;
            List<List<String>> paths = new ArrayList<>();
            for (Map.Entry<String, Object> entry : update.entrySet()) {
                List<String> path = new ArrayList<>(base);
                // Keys are split but never checked here, unlike the SDK, which rejects keys
                // holding '.', '#', '$', '[' or ']' and updates where one path lies inside
                // another. Here such overlapping paths are applied one after another in map order,
                // so a later one can overwrite an earlier one.
                path.addAll(split(entry.getKey()));
                if (path.isEmpty() && entry.getValue() != null && !(entry.getValue() instanceof Map)) {
                    throw new DatabaseException("The root of the local tree must stay an object");
                }
                Object result = with(changed, path, 0, toNode(entry.getValue()));
                changed = result == null ? new HashMap<>() : asMap(result);
                paths.add(path);
            }
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.write(file.toPath(), new JSONObject(asMap(copy(changed))).toString(1).getBytes(StandardCharsets.UTF_8));
            root = changed;
            for (Map.Entry<ValueEventListener, Query> entry : listeners.entrySet()) {
                for (List<String> path : paths) {
                    if (isPrefix(entry.getValue().path, path) || isPrefix(path, entry.getValue().path)) {
                        deliver(entry.getValue(), entry.getKey(), false);
                        break;
                    }
                }
            }
            // The task is already complete when returned, whereas the SDK's write task completes
            // only once the server has acknowledged the write.
            return Tasks.forResult(null);
        } catch (IOException | JSONException | DatabaseException e) {
            return Tasks.forException(e instanceof DatabaseException ? (DatabaseException) e
                    : new DatabaseException("Could not write " + file, e));
        }
    }

    /** The node with path set to node; null nodes and emptied objects are dropped. Copies the maps it changes. */
    private static Object with(Object current, List<String> path, int index, Object node) {
        if (index == path.size()) {
            return node;
        }
        Map<String, Object> map = current instanceof Map ? new HashMap<>(asMap(current)) : new HashMap<>();
        Object child = with(map.get(path.get(index)), path, index + 1, node);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static Object at(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** A deep copy whose object nodes iterate in key order. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> sorted = new TreeMap<>(Query::compareKeys);
        for (Map.Entry<String, Object> entry : asMap(node).entrySet()) {
            sorted.put(entry.getKey(), copy(entry.getValue()));
        }
        return new LinkedHashMap<>(sorted);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    /** A JSON-like value (parsed JSON, Map, List, number, String, Boolean) as a tree node. */
    static Object toNode(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Map<String, Object> children = new HashMap<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                putChild(children, key, object.opt(key));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                putChild(children, String.valueOf(i), array.opt(i));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(children, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(children, String.valueOf(i), list.get(i));
            }
        } else if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            boolean whole = !(value instanceof Double || value instanceof Float) || number == Math.rint(number) && Math.abs(number) < 9.0E18;
            return whole ? (Object) ((Number) value).longValue() : (Object) number;
        } else if (value instanceof String || value instanceof Boolean) {
            return value;
        } else {
            // Objects of any other class throw here, whereas the SDK writes a plain Java object
            // through its getters and public fields.
            throw new DatabaseException("The local tree holds JSON values only, not " + value.getClass().getName());
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(Map<String, Object> children, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            children.put(key, node);
        }
    }
}
