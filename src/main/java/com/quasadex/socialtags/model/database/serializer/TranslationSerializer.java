package com.quasadex.socialtags.model.database.serializer;

import android.text.TextUtils;

import app.model.TranslationMap;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stores a TranslationMap in a text column as a JSON object of language code to text, for
 * example {"en":"Beach","fr":"Plage"}.
 */
public class TranslationSerializer {

    public String serialize(TranslationMap map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    /**
     * Null or empty text, or text that is not a JSON object, gives null.
     */
    public TranslationMap deserialize(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            TranslationMap map = new TranslationMap();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
