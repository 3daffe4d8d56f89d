/*
 * Typed readers and one writer over org.json objects, shared as a base by the model classes: each
 * reader returns a default when the key is absent and calls the markFieldPresent hook when the key
 * is found, and the writer skips empty collections.
 */
package app.json;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import util.JsonUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class JsonHelper {

    /**
     * Unlike getBooleanOrDefault, this swallows any conversion error and returns defaultValue,
     * though markFieldPresent has already been called by then.
     */
    protected Boolean optBoolean(JSONObject json, final String name, final Boolean defaultValue) {
        if (json.has(name)) {
            markFieldPresent(true);
            try {
                return json.getBoolean(name);
            } catch (Throwable x) {
                // nothing
            }
        }
        return defaultValue;
    }

    protected boolean getBoolean(JSONObject json, String name) throws JSONException {
        // we should always get false if there is no such field
        return getBooleanOrDefault(json, name, false);
    }

    protected boolean getBooleanOrDefault(JSONObject json, String name, boolean defaultValue)
            throws JSONException {
        if (json.has(name)) {
            markFieldPresent(true);
            return json.getBoolean(name);
        }
        return defaultValue;
    }

    protected int getInt(JSONObject json, String name) throws JSONException {
        return getIntOrDefault(json, name, 0);
    }

    /**
     * A key holding JSON null counts as present, so json.getInt throws JSONException instead of
     * this returning defaultValue.
     */
    protected int getIntOrDefault(JSONObject json, String name, int defaultValue) throws JSONException {
        if (json.has(name)) {
            markFieldPresent(true);
            return json.getInt(name);
        }
        return defaultValue;
    }

    protected <T extends JsonSerializable> ModelList<T> getModelList(
            final JSONObject json, final String name, final Class<T> type)
            throws Throwable {
        ModelList<T> result = null;
        // optJSONArray yields null both when the key is missing and when its value is not an
        // array, so either case returns null rather than an empty list.
        JSONArray array = json.optJSONArray(name);
        if (array != null) {
            markFieldPresent(true);
            result = JsonUtils.toModelList(array, type);
        }

        return result;
    }

    protected <T extends JsonSerializable> Set<T> getModelSet(
            final JSONObject json, final String name, final Class<T> type)
            throws Throwable {
        Set result = null;
        JSONArray array = json.optJSONArray(name);
        if (array != null) {
            markFieldPresent(true);
            result = JsonUtils.fillCollection(array, type, new HashSet<T>());
        }

        return result;
    }

    public String getStringOrNull(JSONObject json, String name) throws JSONException {
        return getStringOrDefault(json, name, null);
    }

    protected String getStringOrDefault(JSONObject json, String name, String defaultValue) throws JSONException {
        // The isNull check makes an explicit JSON null return defaultValue, unlike the int and
        // boolean readers.
        if (json.has(name) && !json.isNull(name)) {
            markFieldPresent(true);
            return json.getString(name);
        }
        return defaultValue;
    }

    @Deprecated
    protected void markFieldPresent(boolean isPresent){
        // nothing
    }

    protected <T extends JsonSerializable> void putModelList(final JSONObject json, final String name, final Collection<T> items)
            throws Throwable {
        JSONArray array = JsonUtils.toJsonArray(items);
        // Null or empty arrays are not written, so an empty collection leaves the key absent
        // rather than storing [].
        if (array != null && array.length() > 0){
            json.put(name, array);
        }
    }
}
