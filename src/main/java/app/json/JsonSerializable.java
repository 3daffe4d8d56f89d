/*
 * Base for models that read themselves from, and write themselves to, a JSONObject.
 */
package app.json;

import org.json.JSONObject;

public abstract class JsonSerializable extends JsonHelper {
    public JsonSerializable() {
        // nothing
    }

    public JsonSerializable(JSONObject json) throws Throwable {
        // Runs before subclass field initializers, which may then overwrite what it set.
        readFromJson(json);
    }

    public abstract void readFromJson(JSONObject json) throws Throwable;

    public abstract JSONObject toJson() throws Throwable;
}
