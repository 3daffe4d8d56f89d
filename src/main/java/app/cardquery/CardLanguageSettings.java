/*
 * Stores the user's card-language choices and display options, and persists them as one JSON
 * object under a fixed key through the base model's load and save cycle. The constructor starts
 * loading; stored JSON goes through readFromJson, and when there is none, onLoadFallback applies
 * setDefaults. accept copies values over from a CardSettings object. setGeneratorSource, setFlag,
 * accept and setDefaults call reset() after changing state, and onReset replaces the language map
 * with an empty one.
 */
package app.cardquery;

import android.text.TextUtils;

import app.json.PersistedJsonModel;
import app.json.Consumer;

import util.JsonUtils;
import util.ListUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.model2.LanguageMap;
import app.model.CardSettings;

/**
 * Every field is read and written under matching JSON keys in readFromJson and writeToJson, so a
 * key changed in one must be changed in the other.
 */
public class CardLanguageSettings extends PersistedJsonModel implements Consumer<CardSettings> {
    private LanguageMap languages;

    private boolean messageEnabled;

    private boolean dividerEnabled;

    private String dividerText;

    private int generatorSource;

    private boolean sortSaved;

    /**
     * Bit set tested by hasFlag and changed by setFlag, with a default of 1.
     */
    private int flags;

    public CardLanguageSettings() {
        this.loadFromSource();
    }

    private void setDefaults() {
        // Runs only while the map is null or empty, so loaded or merged settings are never
        // overwritten; "ru" is enabled only when the device locale's language is "ru" (a "ru"
        // locale gives true, an "en" locale gives false).
        if (ListUtils.isEmpty(this.languages)) {
            this.languages = new LanguageMap();
            this.languages.put("en", true);
            this.languages.put("em", true);
            final String lang = Locale.getDefault().getLanguage();
            this.languages.put("ru", lang.equalsIgnoreCase("ru"));
            this.messageEnabled = false;
            this.dividerEnabled = true;
            this.dividerText = ".\n.";
            this.generatorSource = 5;
            this.sortSaved = false;
            this.flags = 1;
            this.reset();
        }
    }

    public void putLanguage(final String language, final boolean enabled) {
        // Null or empty codes are ignored rather than stored as keys.
        if (!TextUtils.isEmpty(language)) {
            this.getLanguages().put(language, enabled);
        }
    }

    public String getDividerText() {
        return this.dividerText;
    }

    public int getGeneratorSource() {
        return this.generatorSource;
    }

    public boolean isDividerEnabled() {
        return this.dividerEnabled;
    }

    public boolean isMessageEnabled() {
        return this.messageEnabled;
    }

    public boolean isSortSaved() {
        return this.sortSaved;
    }

    public boolean hasFlag(final int flag) {
        // True only when every bit of flag is set: with flags 1, hasFlag(1) is true but hasFlag(3)
        // is false because 1 & 3 is 1, and hasFlag(0) is always true.
        return (this.flags & flag) == flag;
    }

    public LanguageMap getLanguages() {
        // Lazily replaces a null or empty map, so callers always get a non-null map to write into.
        if (ListUtils.isEmpty(this.languages)) {
            this.languages = new LanguageMap();
        }
        return this.languages;
    }

    public void setDividerText(final String dividerText) {
        this.dividerText = dividerText;
    }

    public void setDividerEnabled(final boolean dividerEnabled) {
        this.dividerEnabled = dividerEnabled;
    }

    public void setGeneratorSource(final int generatorSource) {
        this.generatorSource = generatorSource;
        this.reset();
    }

    public void setMessageEnabled(final boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
    }

    public void setSortSaved(final boolean sortSaved) {
        this.sortSaved = sortSaved;
    }

    /**
     * With flags 1, setFlag(2, true) gives 3, and then setFlag(1, false) gives 2.
     */
    public void setFlag(final int flag, final boolean enabled) {
        if (enabled) {
            this.flags |= flag;
        } else {
            this.flags &= ~flag;
        }
        this.reset();
    }

    public JSONObject toJson() throws Throwable {
        // Builds a fresh object with the same keys that are persisted.
        final JSONObject json = new JSONObject();
        this.writeToJson(json);
        return json;
    }

    public void accept(final CardSettings source) {
        if (source == null) {
            return;
        }
        final LanguageMap map = source.getLanguageMap();
        if (map != null) {
            final List<String> languages = map.getEnabledLanguages();
            if (languages != null) {
                // Merges only the enabled languages into the existing map, so entries already
                // enabled here stay enabled; a null map or list leaves languages unchanged.
                for (final String language : languages) {
                    final boolean enabled = map.isEnabled(language);
                    if (enabled) {
                        this.getLanguages().put(language, enabled);
                    }
                }
            }
        }
        // These values are overwritten even when the language map was null, while flags keeps its
        // current value.
        this.messageEnabled = source.isMessageEnabled();
        this.dividerEnabled = source.isDividerEnabled();
        this.dividerText = source.getDividerText();
        this.generatorSource = source.getGeneratorSource();
        this.sortSaved = source.isSortSaved();
        this.reset();
    }

    @Override
    protected String getKey() {
        return "HT_LANG_KEY";
    }

    @Override
    protected void readFromJson(final JSONObject json) throws Throwable {
        // The "card_languages" key decides the path: when it is present, each missing option takes
        // the same default that setDefaults uses; when it is absent, setDefaults runs instead.
        if (json.has("card_languages")) {
            this.languages = LanguageMap.fromJson((JSONObject) json.get("card_languages"));
            this.messageEnabled = json.optBoolean("MESSAGE_ENABLED");
            this.dividerEnabled = json.optBoolean("DIVIDER_ENABLED", true);
            this.dividerText = json.optString("DIVIDER_TEXT", ".\n.");
            this.generatorSource = json.optInt("GENERATOR_SOURCE", 5);
            this.sortSaved = json.optBoolean("SORT_SAVED", false);
            this.flags = json.optInt("4", 1);
        } else {
            this.setDefaults();
        }
    }

    @Override
    protected void writeToJson(final JSONObject json) throws Throwable {
        // getLanguages keeps a null map from being written.
        json.put("card_languages", JsonUtils.toJson(this.getLanguages()));
        json.put("MESSAGE_ENABLED", this.messageEnabled);
        json.put("DIVIDER_ENABLED", this.dividerEnabled);
        json.put("DIVIDER_TEXT", this.dividerText);
        json.put("GENERATOR_SOURCE", this.generatorSource);
        json.put("SORT_SAVED", this.sortSaved);
        json.put("4", this.flags);
    }

    @Override
    public void onReset() {
        // Clearing the map first forces getLanguages to build a new, empty one.
        this.languages = null;
        this.getLanguages();
    }

    @Override
    protected void onLoadFallback() {
        this.setDefaults();
    }
}
