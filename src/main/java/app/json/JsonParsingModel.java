/*
 * Template for loading a model from a JSON string: loadFromSource takes the text from
 * getJsonSource, parses it and hands it to readFromJson, and calls onLoadFallback when the text is
 * empty or any step throws.
 */
package app.json;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class JsonParsingModel extends JsonHelper {

    protected void loadFromSource() {
        try {
            String jsonSource = getJsonSource();
            if (!TextUtils.isEmpty(jsonSource)) {
                JSONObject json = new JSONObject(jsonSource);
                readFromJson(json);
            } else {
                onLoadFallback();
            }
        } catch (Throwable x) {
            // clearCache runs before the fallback; readFromJson may already have applied some
            // fields before the throw.
            clearCache();
            onLoadFallback();
        }
    }

    protected abstract String getJsonSource();
    protected void readFromJson(JSONObject value) throws Throwable {
        // do nothing by default
    }
    protected void writeToJson(JSONObject value) throws Throwable {
        // do nothing by default
    }
    protected void onLoadFallback() {
        // do nothing by default
    }

    public void clearCache() {
        // do nothing by default
    }

    public void onReset() {}
}
