/*
 * JsonParsingModel backed by a key-value store reached through ClassUtils: getJsonSource loads the
 * string saved under getKey with the storage encoder, clearCache removes that key, and reset saves
 * the JSON that writeToJson produces on an empty object.
 */
package app.json;

import android.text.TextUtils;

import util.ClassUtils;
import app.codec.Encoder;
import org.json.JSONObject;

public abstract class PersistedJsonModel extends JsonParsingModel {

    protected abstract String getKey();

    protected void saveToStore(String value) {
        final String key = getKey();
        // Nothing is saved when either the value or the key is empty.
        if (!TextUtils.isEmpty(value)
                && !TextUtils.isEmpty(key)) {
            storeValue(key, value);
        }
    }

    public void reset() {
        // NOTE: save default json
        JSONObject json = new JSONObject();
        try {
            // A throw here is ignored, and whatever was written so far is still saved.
            writeToJson(json);
        } catch (Throwable x) {
            // nothing
        }

        saveToStore(json.toString());
    }

    @Override
    protected String getJsonSource() {
        return loadFromStore(getKey());
    }

    @Override
    public void clearCache() {
        removeFromStore(getKey());
    }

    protected void removeFromStore(final String key) {
        ClassUtils.getInstance().remove(key);
    }

    protected String loadFromStore(final String key) {
        return ClassUtils.getInstance().load(getStore(), key);
    }

    protected Encoder getStore() {
        return ClassUtils.getInstance().getEncoders().getStorageEncoder();
    }

    protected void storeValue(final String key, final String value) {
        ClassUtils.getInstance().save(getStore(), key, value);
    }
}
