/*
 * A payload holding blocked tag names parsed from the "bnd" array. Its toJson returns null, so it
 * produces no JSON.
 */
package app.model2;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import app.json.JsonSerializable;
import util.JsonUtils;

public class BlockedTags extends JsonSerializable {

    private Set<String> blockedNames = new HashSet<>();

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        try {
            blockedNames = JsonUtils.toStringSet(json.getJSONArray("bnd"));
        } catch (Throwable throwable) {
            this.blockedNames = new HashSet<>();
        }
        // The field is marked present even when parsing failed and the set fell back to empty.
        markFieldPresent(true);
    }

    @Override
    public JSONObject toJson() throws Throwable {
        return null;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<String> getBlockedNames() {
        return blockedNames;
    }
}
