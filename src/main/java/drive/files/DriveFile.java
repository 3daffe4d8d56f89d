/*
 * Holds a stored file's name, size and download tokens read from JSON, and turns the first token
 * into media download parameters. readFromJson sets only the keys that are present and splits the
 * token string on commas. toJson writes back just the name and size, so the tokens do not survive
 * a round trip. getMediaLink and addMediaParams both depend on getDownloadToken and add alt=media
 * plus the token only when a non-empty token exists.
 */
package drive.files;

import android.net.Uri;
import android.text.TextUtils;

import app.json.JsonSerializable;

import app.net.HttpRequest;

import util.ListUtils;
import util.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveFile extends JsonSerializable {
    public String fileName;
    public String fileSize;
    public List<String> downloadTokens;

    public DriveFile() {
    }

    /**
     * Parsing is delegated to the JsonSerializable constructor, which may throw.
     */
    public DriveFile(JSONObject json) throws Throwable {
        super(json);
    }

    @Override // JsonSerializable
    public void readFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            if (json.has("name")) {
                this.fileName = json.getString("name");
            }
            if (json.has("size")) {
                this.fileSize = json.getString("size");
            }
            if (json.has("downloadTokens")) {
                // For example, "a,b" becomes the fixed-size list [a, b], so later add or remove
                // calls on downloadTokens fail.
                this.downloadTokens = Arrays.asList(TextUtils.split(json.getString("downloadTokens"), ","));
            }
        } catch (JSONException e) {
            // Fields read before the failing key keep their new values; the fields after it stay
            // unchanged.
            e.printStackTrace();
        }
    }

    @Override // JsonSerializable
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", this.fileName);
            json.put("size", this.fileSize);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return json;
    }

    @Deprecated
    public String getMediaLink(String baseMediaLink) {
        String downloadToken = getDownloadToken();
        if (!StringUtils.isNotEmpty(baseMediaLink) || !StringUtils.isNotEmpty(downloadToken)) {
            return null;
        }
        return Uri.parse(baseMediaLink).buildUpon()
                .appendQueryParameter("alt", "media")
                .appendQueryParameter("token", downloadToken)
                .build().toString();
    }

    public String getDownloadToken() {
        if (ListUtils.isEmpty(this.downloadTokens)) {
            return null;
        }
        // Only the first token is used; any further tokens are ignored.
        return this.downloadTokens.get(0);
    }

    public void addMediaParams(HttpRequest builder) {
        String downloadToken = getDownloadToken();
        // With no non-empty token the builder is left untouched.
        if (StringUtils.isNotEmpty(downloadToken)) {
            builder.addParam("alt", "media");
            builder.addParam("token", downloadToken);
        }
    }
}
