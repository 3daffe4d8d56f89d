/*
 * Reads a connection from an encoded value: withValue stores it and loads it at once, readFromJson
 * maps keys 1 to 4 onto the fields, and isValid checks them.
 */
package app.model2;

import android.text.TextUtils;

import org.json.JSONObject;

import app.json.EncodedJsonModel;

/**
 * Connection of the document API source, read from the encoded keys of its prefs.
 */
public class ConnectionConfig extends EncodedJsonModel {

    private String value;
    private String apiKey;
    private String url;
    private String dataSource;
    private String database;

    /**
     * The value is stored before loadFromSource because getRawValue hands it to the load.
     */
    public ConnectionConfig withValue(String value) {
        this.value = value;
        loadFromSource();
        return this;
    }

    /**
     * Only url and apiKey count, so the config is valid even when dataSource and database are
     * null.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(apiKey);
    }

    @Override
    protected void readFromJson(JSONObject json) throws Throwable {
        apiKey = getStringOrNull(json, "1");
        url = getStringOrNull(json, "2");
        dataSource = getStringOrNull(json, "3");
        database = getStringOrNull(json, "4");
    }

    @Override
    protected String getRawValue() {
        return value;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getUrl() {
        return url;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getDatabase() {
        return database;
    }
}
