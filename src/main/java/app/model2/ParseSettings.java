package app.model2;

import org.json.JSONObject;

import app.json.EncodedJsonModel;

/**
 * Parse settings of a Parse tag source, read from the encoded keys of its prefs: application id,
 * client key, server and whether names match anywhere.
 */
public class ParseSettings extends EncodedJsonModel {

    private String value;
    private String applicationId;
    private String clientKey;
    private String serverUrl;
    private boolean enabled;

    public ParseSettings withValue(String value) {
        this.value = value;
        loadFromSource();
        return this;
    }

    @Override
    protected void readFromJson(JSONObject json) throws Throwable {
        applicationId = getStringOrNull(json, "1");
        clientKey = getStringOrNull(json, "2");
        serverUrl = getStringOrNull(json, "3");
        enabled = json.optBoolean("4");
    }

    @Override
    protected String getRawValue() {
        return value;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
