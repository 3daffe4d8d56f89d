/*
 * Describes one ad section: a params block under prm and an ordered queue of ad types under queue,
 * read from and written to JSON. A type counts as contained only when the params are valid. accept
 * replaces both fields with those of another instance.
 */
package com.fenlavo.ads.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import params.AdParams;
import app.json.Consumer;
import app.json.JsonSerializable;
import util.JsonUtils;
import util.ListUtils;

public class AdQueueConfig extends JsonSerializable implements Consumer<AdQueueConfig> {

    private AdParams params;
    /**
     * Keeps the order read from JSON; names that match no AdType are dropped.
     */
    private List<AdType> queue = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        if (json != null) {
            params = JsonUtils.getModel(json, "prm", AdParams.class);
            try {
                JSONArray array = json.optJSONArray("queue");
                // A missing or empty array keeps the current queue.
                if (array != null && array.length() != 0) {
                    List<AdType> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        String type = array.getString(i);
                        // optType ignores case and returns null for unknown names: "yandex" gives
                        // YANDEX, and "foo" is skipped.
                        AdType adType = AdType.optType(type);
                        if (adType != null) {
                            list.add(adType);
                        }
                    }
                    queue = list;
                }
                markFieldPresent(true);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public JSONObject toJson() throws Throwable {
        JSONObject json = new JSONObject();
        try {
            if (params != null) {
                json.put("prm", params.toJson());
            }
            JSONArray array = null;
            if (ListUtils.isNotEmpty(queue)) {
                array = new JSONArray();
                for (AdType type : queue) {
                    array.put(type.name());
                }
            }
            // An empty queue puts null, which removes the key, so the output then has no queue
            // entry.
            json.put("queue", array);
        } catch (Throwable th) {
        }
        return json;
    }

    public List<AdType> getQueue() {
        // A null queue is replaced with an empty list, so callers always get a list.
        if (queue == null) {
            queue = new ArrayList<>();
        }
        return queue;
    }

    public boolean isValid() {
        return params != null && params.isValid();
    }

    public boolean containsAdType(AdType adType) {
        if (isValid()) {
            return getQueue().contains(adType);
        }
        return false;
    }

    public void accept(AdQueueConfig settings) {
        if (settings == null) {
            return;
        }
        // This replaces rather than merges: null params from settings clear this section's params
        // and make it invalid.
        this.params = settings.params;
        this.queue = settings.queue;
    }
}
