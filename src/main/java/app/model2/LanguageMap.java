/*
 * Maps a language code to an enabled flag. put and getValue pass the key through
 * StringUtils.normalize, so differently written codes share one entry. fromJson fills the map from
 * a JSON object of booleans, getEnabledLanguages lists the codes switched on, and getLanguageNames
 * gives display names for a code.
 */
package app.model2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;
import util.StringUtils;

public class LanguageMap extends HashMap<String, Boolean> {

    public static String[] getLanguageNames(String value) {
        String country;
        String language;
        // "em" is special-cased to the pair em and Emoji. For other values, index 0 is the
        // language's name in its own language and index 1 its display name in the default locale,
        // both normalized.
        if (value.equalsIgnoreCase("em")) {
            country = "em";
            language = "Emoji";
        } else {
            Locale locale = new Locale(StringUtils.toLanguageCode(value));
            country = locale.getDisplayLanguage(locale);
            language = locale.getDisplayName();
        }
        country = StringUtils.normalize(country);
        language = StringUtils.normalize(language);
        return new String[]{country, language};
    }

    public static LanguageMap fromJson(final JSONObject json) throws JSONException {
        LanguageMap lang = new LanguageMap();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String code = keys.next();
            // A value that getBoolean cannot read as a boolean throws JSONException, which aborts
            // the whole parse.
            final boolean attribute = json.getBoolean(code);
            lang.put(code, attribute);
        }
        return lang;
    }

    public List<String> getEnabledLanguages() {
        final List<String> result = new ArrayList<>();
        if (size() > 0) {
            for (Map.Entry<String, Boolean> entry : entrySet()) {
                final String code = entry.getKey();
                if (code != null) {
                    try {
                        // Unboxing a null value throws; the exception is logged and that entry is
                        // skipped.
                        boolean enabled = entry.getValue();
                        if (enabled) {
                            // Enabled codes are returned after toLanguageCode, not in their stored
                            // form.
                            result.add(StringUtils.toLanguageCode(code));
                        }
                    } catch (Throwable e) {
                        Logger.log(e);
                    }
                }
            }
        }
        return result;
    }

    public Boolean getValue(String id) {
        // The inherited get does not normalize its key, so lookups should go through this method.
        return super.get(StringUtils.normalize(id));
    }

    public String getKeyAt(int position) {
        // Position follows HashMap iteration order, not insertion order, and an index outside 0 to
        // size - 1 throws.
        Object o = keySet().toArray()[position];
        return (String) o;
    }

    public boolean isEnabled(String tag) {
        // An unknown tag yields null, which counts as not enabled.
        return Boolean.TRUE.equals(getValue(tag));
    }

    @Override
    public Boolean put(String code, Boolean bool) {
        return super.put(StringUtils.normalize(code), bool);
    }
}
