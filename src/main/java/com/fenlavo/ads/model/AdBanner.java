/*
 * Holds one promotional banner entry that is read from and written to JSON; AdConfig filters lists
 * of these by installed package and language.
 */
package com.fenlavo.ads.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonSerializable;

public final class AdBanner extends JsonSerializable {

    /**
     * package name
     */
    public String id;
    public String link;
    public String imageUrl;
    public String details;
    public String languages;
    public String type;
    public int width;
    public int height;

    @Override
    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                id = getStringOrNull(jsonObject, "id");
                link = getStringOrNull(jsonObject, "link");
                // The image URL is read from the key image, and toJson writes it back under the
                // same key.
                imageUrl = getStringOrNull(jsonObject, "image");
                details = getStringOrNull(jsonObject, "details");
                languages = getStringOrNull(jsonObject, "languages");
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                } else {
                    // A missing type becomes the literal string "type", so the banner still passes
                    // AdConfig's non-empty type check.
                    type = "type";
                }
                width = getInt(jsonObject, "width");
                height = getInt(jsonObject, "height");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject toJson() {
        // JSONObject.put with a null value removes the key, so null fields are left out of the
        // output.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("link", link);
            json.put("image", imageUrl);
            json.put("details", details);
            json.put("languages", languages);
            json.put("type", type);
            json.put("width", width);
            json.put("height", height);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "Banner{" +
            "id='" + id + '\'' +
            ", link='" + link + '\'' +
            ", image='" + imageUrl + '\'' +
            ", details='" + details + '\'' +
            ", languages='" + languages + '\'' +
            ", type='" + type + '\'' +
            ", width=" + width +
            ", height=" + height +
            '}';
    }
}
