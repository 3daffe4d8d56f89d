/*
 * Maps language codes to translated text, and is built from a string through the shared
 * SERIALIZER.
 */
package app.model;

import com.quasadex.socialtags.model.database.serializer.TranslationSerializer;

import java.util.HashMap;
import java.util.Locale;

public class TranslationMap extends HashMap<String, String> {

    public static final TranslationSerializer SERIALIZER = new TranslationSerializer();

    /**
     * Returns the "en" value or null, whatever the device locale is.
     */
    public String getEnglishTranslation() {
        Locale locale = Locale.getDefault();
        String languageCode = locale.getLanguage();

        if (this.containsKey("en")) {
            return this.get("en");
        }

        return null;
    }

    /**
     * Tries the device language code first, then "en", then null; for example, a French device
     * with only "en" present gets the English text.
     */
    public String getLocalTranslation() {
        Locale locale = Locale.getDefault();
        String languageCode = locale.getLanguage();

        if (this.containsKey(languageCode)) {
            return this.get(languageCode);
        } else if (this.containsKey("en")) {
            return this.get("en");
        }

        return null;
    }
}
