/*
 * Holds one card's name, tags, language and translation text, read from and written to JSON under
 * the same four keys. The translation text is parsed into a TranslationMap on first use and
 * cached.
 */
package app.model;

import util.StringUtils;

import org.json.JSONObject;

import app.json.JsonSerializable;

/**
 * The Model object for storing Card details
 */
public class CardModel extends JsonSerializable {

    public String name, tags;
    public String language, translation;

    private TranslationMap dictionary;

    public CardModel() {
        super();
    }

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        // Null JSON leaves the fields unchanged. A read failure is printed and keeps the fields
        // read before it.
        if (json != null) {
            try {
                this.name = getStringOrNull(json, "name");
                this.tags = getStringOrNull(json, "tags");

                this.language = getStringOrNull(json, "language");
                this.translation = getStringOrNull(json, "translation");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public JSONObject toJson() throws Throwable {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("tags", tags);
        jsonObject.put("language", language);
        jsonObject.put("translation", translation);
        return jsonObject;
    }

    public String getLocalTranslation() {
        // Appends the language code to the English text; for example, "Hello" and "fr" give
        // "Hellofr". Returns null if either is empty.
        String englishTranslation = getTranslationMap().getEnglishTranslation();
        if(StringUtils.isNotEmpty(englishTranslation) && StringUtils.isNotEmpty(language))
            return englishTranslation + language;
        else
            return null;
    }

    public TranslationMap getTranslationMap() {
        // Parsed once; a later change to translation does not refresh the cached map unless the
        // parse returned null.
        if (dictionary == null) {
            dictionary = TranslationMap.SERIALIZER.deserialize(translation);
        }

        return dictionary;
    }

}
