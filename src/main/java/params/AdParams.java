package params;

import org.json.JSONObject;

import app.json.JsonSerializable;

/**
 * Params of an ad queue ("prm") or of an ad place ("prms" entries). A queue or place is used only
 * while its params are enabled; absent params count as disabled.
 */
public class AdParams extends JsonSerializable {

    private boolean enabled;

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        if (json != null) {
            enabled = json.optBoolean("enabled", false);
        }
    }

    @Override
    public JSONObject toJson() throws Throwable {
        JSONObject json = new JSONObject();
        json.put("enabled", enabled);
        return json;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isValid() {
        return isEnabled();
    }
}
