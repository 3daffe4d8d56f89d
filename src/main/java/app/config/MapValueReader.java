/*
 * Typed lookups into a string-keyed map with fallbacks. Each reader returns its default when the
 * map is empty, the key is absent or the converted value is null; getString also falls back on an
 * empty string.
 */
package app.config;

import app.json.JsonSerializable;
import app.json.Provider;
import util.JsonUtils;
import util.ListUtils;
import util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public abstract class MapValueReader {

    protected boolean getBoolean(final Map<String, Object> map, final String key, final boolean defaultValue) {
        final Boolean value = ListUtils.isNotEmpty(map) && map.containsKey(key)
                ? JsonUtils.toBoolean(map.get(key))
                : null;
        return (value != null) ? value : defaultValue;
    }

    protected int getInt(final Map<String, Object> map, final String key, final int defaultValue) {
        final Integer value = ListUtils.isNotEmpty(map) && map.containsKey(key)
                ? JsonUtils.toInteger(map.get(key))
                : null;
        return (value != null) ? value : defaultValue;
    }

    protected <T extends JsonSerializable> T getModel(final Map<String, Object> map, final String key, final Class<T> clazz, final Provider<T> defaultProvider) {
        T model = null;
        try {
            if (ListUtils.isNotEmpty(map) && map.containsKey(key)) {
                // A value that is not a JSONObject throws here; the catch prints it and the
                // default provider is used.
                final JSONObject object = (JSONObject) map.get(key);
                model = ((T) Class.forName(clazz.getName()).getConstructor().newInstance());
                // If readFromJson throws, model is already non-null, so the partly read model is
                // returned instead of the default.
                model.readFromJson(object);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (model == null && defaultProvider != null)
                ? defaultProvider.create()
                : model;
    }

    protected String getString(final Map<String, Object> map, final String key, final String defaultValue) {
        final String value = ListUtils.isNotEmpty(map) && map.containsKey(key)
                ? JsonUtils.toText(map.get(key))
                : null;
        return StringUtils.isNotEmpty(value) ? value : defaultValue;
    }
}
