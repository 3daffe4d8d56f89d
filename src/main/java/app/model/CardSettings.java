/*
 * Holds card settings read from one JSON object; readFromJson overwrites every field except the
 * language map, and the getters return the values as read.
 */
package app.model;

import org.json.JSONObject;

import app.model2.LanguageMap;

/**
 * The card settings as a backup holds them: the JSON that CardLanguageSettings writes, read with
 * the same defaults.
 */
public class CardSettings {
    /**
     * Stays null, or keeps its earlier value, when the JSON has no card_languages key.
     */
    private LanguageMap languageMap;
    private boolean messageEnabled;
    /**
     * These initial values equal readFromJson's defaults, so an absent key gives the same result
     * as never reading.
     */
    private boolean dividerEnabled = true;
    private String dividerText = ".\n.";
    private int generatorSource = 5;
    private boolean sortSaved;

    /**
     * getJSONObject throws when card_languages is present but not an object, and then no later
     * field is read.
     */
    public void readFromJson(JSONObject json) throws Throwable {
        if (json.has("card_languages")) {
            languageMap = LanguageMap.fromJson(json.getJSONObject("card_languages"));
        }
        messageEnabled = json.optBoolean("MESSAGE_ENABLED");
        dividerEnabled = json.optBoolean("DIVIDER_ENABLED", true);
        dividerText = json.optString("DIVIDER_TEXT", ".\n.");
        generatorSource = json.optInt("GENERATOR_SOURCE", 5);
        sortSaved = json.optBoolean("SORT_SAVED", false);
    }

    public LanguageMap getLanguageMap() {
        return languageMap;
    }

    public boolean isMessageEnabled() {
        return messageEnabled;
    }

    public boolean isDividerEnabled() {
        return dividerEnabled;
    }

    public String getDividerText() {
        return dividerText;
    }

    public int getGeneratorSource() {
        return generatorSource;
    }

    public boolean isSortSaved() {
        return sortSaved;
    }
}
