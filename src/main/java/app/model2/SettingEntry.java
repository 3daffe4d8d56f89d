package app.model2;

import org.json.JSONObject;

import app.json.EncodedJsonModel;

/**
 * Parse settings of a Parse tag source, read from the encoded keys of its prefs: application id
 * (type), client key (category), server (description) and whether names match anywhere.
 */
public class SettingEntry extends EncodedJsonModel {

    private String value;
    private String type;
    private String category;
    private String description;
    private boolean enabled;

    public SettingEntry withValue(String value) {
        this.value = value;
        loadFromSource();
        return this;
    }

    @Override
    protected void readFromJson(JSONObject json) throws Throwable {
        type = getString2(json, "1");
        category = getString2(json, "2");
        description = getString2(json, "3");
        enabled = json.optBoolean("4");
    }

    @Override
    protected String getRawValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
