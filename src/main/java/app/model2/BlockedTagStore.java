/*
 * A persisted set of blocked tag names, stored under the key and JSON field "bnd". It removes
 * blocked entries from collections that callers pass in. A BlockedTags payload given to accept
 * replaces the set, and readFromJson and writeToJson convert the set to and from a JSON array.
 */
package app.model2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import app.json.Consumer;
import app.json.PersistedJsonModel;
import util.JsonUtils;
import util.ListUtils;

public class BlockedTagStore extends PersistedJsonModel implements Consumer<BlockedTags> {

    private Set<String> blocked = new HashSet<>();

    public BlockedTagStore() {
        loadFromSource();
    }

    public void removeBlocked(Collection<String> data) {
        // Removes matching entries from the caller's collection in place; the blocked set itself
        // is not changed.
        data.removeAll(blocked);
    }

    public void filterBlocked(Collection<Hashtag> hashtags) {
        ListUtils.filter(hashtags, new ListUtils.Filter<Hashtag>() {
            @Override
            public boolean matches(Hashtag tag) {
                // Compares only the exact name string, so "#a" and "a" count as different tags.
                return blocked.contains(tag.name);
            }
        });
    }

    public void accept(BlockedTags value) {
        if (value != null) {
            // Takes the payload's own set rather than a copy; a null payload is ignored.
            blocked = value.getBlockedNames();
            reset();
        }
    }

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        try {
            blocked = JsonUtils.toStringSet(json.getJSONArray("bnd"));
        } catch (Throwable throwable) {
            // A missing or malformed array leaves an empty set.
            blocked = new HashSet<>();
        }
    }

    @Override
    public void writeToJson(JSONObject json) throws Throwable {
        json.put("bnd", JsonUtils.toJsonArray(blocked));
    }

    @Override
    protected String getKey() {
        return "bnd";
    }
}
