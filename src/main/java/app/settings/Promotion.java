/*
 * Holds one campaign promotion and converts it to and from JSON, reading each string field by its
 * own key.
 */
package app.settings;

public final class Promotion extends app.json.JsonSerializable {
    public String languages;
    public String title;
    public String details;
    public String type;
    public String appId;
    public String link;
    public String image;

    @Override
    public void readFromJson(org.json.JSONObject jsonObject) {
        if (jsonObject == null) return;

        // A JSONException stops reading, leaving later fields at their previous values; it is only
        // printed.
        try {
            languages = getStringOrNull(jsonObject, "languages");
            title = getStringOrNull(jsonObject, "title");
            details = getStringOrNull(jsonObject, "details");

            // A missing type becomes the literal type, so a parsed promotion passes
            // selectPromotion's empty-type check unless the JSON gives an empty string.
            if (jsonObject.has("type"))
                type = jsonObject.getString("type");
            else type = "type";

            appId = getStringOrNull(jsonObject, "appId");
            link = getStringOrNull(jsonObject, "link");
            image = getStringOrNull(jsonObject, "image");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public org.json.JSONObject toJson() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();

        try {
            // org.json removes a key when it is put with null, so unset fields are left out of the
            // output.
            jsonObject.put("languages", languages);
            jsonObject.put("title", title);
            jsonObject.put("details", details);
            jsonObject.put("type", type);
            jsonObject.put("appId", appId);
            jsonObject.put("link", link);
            jsonObject.put("image", image);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
