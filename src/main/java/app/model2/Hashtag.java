/*
 * One hashtag with its name and media count. It is parsed from JSON with or without a wrapping
 * "hashtag" object and written back without the # sign. Equality and hashing use only the name.
 * getTitleSpan builds a display label once per instance and caches it.
 */
package app.model2;

import android.text.SpannableStringBuilder;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonSerializable;
import app.loader.RequestLoader;

public class Hashtag extends JsonSerializable implements Comparable<Hashtag> {

    @SerializedName("media_count")
    public long mediaCount;

    @SerializedName("name")
    public String name;

    public boolean selected;

    public SelectableItem item;

    private SpannableStringBuilder titleSpan;

    public Hashtag() {
    }

    public Hashtag(String name, long media_count) {
        this.name = name;
        this.mediaCount = media_count;
    }

    public Hashtag(SelectableItem item, String name) {
        this.name = name;
        this.item = item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a Hashtag.
        if (o == null || Hashtag.class != o.getClass()) return false;

        Hashtag user = (Hashtag) o;

        String uName = user.name;
        if (name != null ? !name.equals(uName) : uName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : super.hashCode();
    }

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        if (json != null) {
            try {
                if (json.has("hashtag")) {
                    JSONObject tag = json.getJSONObject("hashtag");
                    // Reading adds a "#" prefix, and a missing name gives just "#". Round trip:
                    // JSON name "travel" reads as "#travel", and toJson writes "travel" again.
                    this.name = "#" + tag.optString("name");
                    this.mediaCount = tag.optLong("media_count");
                } else {
                    this.name = "#" + json.optString("name");
                    this.mediaCount = json.optLong("media_count");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject toJson() throws Throwable {
        JSONObject json = new JSONObject();
        // replace removes every "#" in the name, not only the leading one.
        json.put("name", name.replace("#", ""));
        json.put("media_count", mediaCount);
        return json;
    }

    @Override
    public int compareTo(Hashtag another) {
        // Every pair compares as equal, so a stable sort by natural order leaves the input order
        // unchanged.
        return 0;
    }


    public SpannableStringBuilder getTitleSpan(int rowWidth) {
        if (titleSpan == null) {
            // The label is cached on the first call; later calls with a different rowWidth return
            // that first label.
            titleSpan = RequestLoader.INSTANCE.getStatsTracker().buildLabel(mediaCount, getName(), rowWidth);
        }
        return titleSpan;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
