package util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.JsonSerializable;
import app.json.ModelList;

/**
 * Converts between JSON and the app's models, collections and plain values.
 */
public class JsonUtils {

    /**
     * A new model of type read from json; the caller sees any failure.
     */
    public static <T extends JsonSerializable> T readModel(JSONObject json, Class<T> type) throws Throwable {
        T model = type.getConstructor().newInstance();
        model.readFromJson(json);
        return model;
    }

    /**
     * The model under key, or null when the key holds no object.
     */
    public static <T extends JsonSerializable> T getModel(JSONObject json, String key, Class<T> type) throws Throwable {
        JSONObject object = json == null ? null : json.optJSONObject(key);
        return object == null ? null : readModel(object, type);
    }

    public static <T extends JsonSerializable> T readModel(JSONObject json, String key, Class<T> type) throws Throwable {
        return getModel(json, key, type);
    }

    /**
     * Null for a null or empty string.
     */
    public static <T extends JsonSerializable> T fromJson(String json, Class<T> type) throws Throwable {
        return TextUtils.isEmpty(json) ? null : readModel(new JSONObject(json), type);
    }

    public static <T extends JsonSerializable> ModelList<T> toModelList(JSONArray array, Class<T> type) throws Throwable {
        return fillCollection(array, type, new ModelList<T>());
    }

    public static <T extends JsonSerializable, C extends Collection<T>> C fillCollection(JSONArray array, Class<T> type, C collection) throws Throwable {
        for (int i = 0; i < array.length(); i++) {
            collection.add(readModel(array.getJSONObject(i), type));
        }
        return collection;
    }

    /**
     * Adds one model per key of json to map; a null json adds nothing.
     */
    public static <T extends JsonSerializable> void fillModelMap(JSONObject json, Class<T> type, Map<String, T> map) throws Throwable {
        if (json == null) {
            return;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, readModel(json.getJSONObject(key), type));
        }
    }

    /**
     * Models become their JSON, maps JSON objects, collections JSON arrays; other values stay.
     */
    public static Object toJson(Object value) throws Throwable {
        if (value instanceof JsonSerializable) {
            return ((JsonSerializable) value).toJson();
        }
        if (value instanceof Map) {
            return toJsonObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return toJsonArray((Collection<?>) value);
        }
        return value;
    }

    public static JSONArray toJsonArray(Collection<?> items) throws Throwable {
        if (items == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(toJson(item));
        }
        return array;
    }

    public static JSONObject toJsonObject(Map<?, ?> map) throws Throwable {
        if (map == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
        }
        return json;
    }

    /**
     * The object's values as they are; nested objects stay JSONObjects.
     */
    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * Null for a null array.
     */
    public static List<String> toStringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static Set<String> toStringSet(JSONArray array) {
        List<String> list = toStringList(array);
        return list == null ? null : new HashSet<>(list);
    }

    /**
     * Booleans, "true"/"false" in any case, and numbers (non-zero is true); null for anything else.
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        if (value instanceof String) {
            String text = (String) value;
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.valueOf(text);
            }
        }
        return null;
    }

    public static Boolean toBooleanOrNull(Object value) {
        return toBoolean(value);
    }

    /**
     * Numbers and numeric strings; null for anything else.
     */
    public static Integer toInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Null for null and JSON null; otherwise the value's text.
     */
    public static String toText(Object value) {
        return value == null || JSONObject.NULL.equals(value) ? null : String.valueOf(value);
    }
}
