package app.model;

import org.json.JSONObject;

import app.model2.ConfigData;

/**
 * The data-source config the server settings send under "dsConfig": a runtime config for the tag
 * engine, plus the tag settings under "tagSettings".
 */
public class DsConfig extends ConfigData {

    private Settings tagSettings;

    @Override
    public void readFromJson(JSONObject json) {
        super.readFromJson(json);
        JSONObject settings = json.optJSONObject("tagSettings");
        tagSettings = settings == null ? null : new Settings(settings);
    }

    public Settings getTagSettings() {
        return tagSettings;
    }

    /**
     * Nothing to prepare: RequestLoader.applyConfig takes the config as it is read.
     */
    public void apply() {
    }

    /**
     * The temporary-premium value, and whether the settings carry one.
     */
    public static class Settings {
        private final boolean tmpPrm;
        private final boolean hasTmpPrm;

        Settings(JSONObject json) {
            tmpPrm = json.optBoolean("tmpPrm");
            hasTmpPrm = json.has("tmpPrm");
        }

        public boolean getTmpPrm() {
            return tmpPrm;
        }

        public boolean isHasTmpPrm() {
            return hasTmpPrm;
        }
    }
}
