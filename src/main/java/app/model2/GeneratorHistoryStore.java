/*
 * Persists the generator settings under the key "GeneratorHistory": query tags, a min and max
 * range and a source id. Callers change them through the setters and setRange. readFromJson and
 * writeToJson map them to JSON fields of the same names. onLoadFallback restores source 2 and the
 * range 0 to 1000, then calls reset.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.json.PersistedJsonModel;

public class GeneratorHistoryStore extends PersistedJsonModel implements GeneratorSettings {

    private int minRangeCount;
    private int maxRangeCount;
    private List<String> queryTags;
    private int generatorSource = 2;


    public GeneratorHistoryStore() {
        loadFromSource();
    }

    @Deprecated
    public void setQueryTagsLegacy(List<String> strings) {
    }

    @Override
    public void clearCache() {
        // Dropping queryTags makes getQueryTags return an empty list until new tags are set or
        // read.
        queryTags = null;
        super.clearCache();
    }

    @Override
    public int getMinRange() {
        return minRangeCount;
    }

    public void setGeneratorSource(int source) {
        this.generatorSource = source;
    }

    public void setMaxRange(int max) {
        this.maxRangeCount = max;
    }

    public void setMinRange(int min) {
        this.minRangeCount = min;
    }

    public void setQueryTags(List<String> queryTags) {
        this.queryTags = queryTags;
    }

    @Override
    public int getMaxRange() {
        return maxRangeCount;
    }

    @Override
    public List<String> getQueryTags() {
        if (queryTags == null) {
            // Never returns null; while no tags are held, each call builds a new list, so adding
            // to it stores nothing.
            return new ArrayList<>();
        }
        return queryTags;
    }

    @Override
    public void setRange(int min, int max) {
        setMinRange(min);
        setMaxRange(max);
    }

    @Override
    protected void readFromJson(JSONObject json) throws Throwable {
        if (json != null) {
            try {
                JSONArray tags = json.optJSONArray("queryTags");
                // Tags are replaced only when the array is present; otherwise the previous list
                // stays.
                if (tags != null) {
                    queryTags = new ArrayList<>();
                    for (int i = 0; i < tags.length(); i++) {
                        queryTags.add(tags.getString(i));
                    }
                }
                // Missing fields read as generatorSource 0, minRangeCount 0 and maxRangeCount
                // 1000. An exception while reading tags skips all three assignments.
                this.generatorSource = json.optInt("generatorSource");
                this.minRangeCount = json.optInt("minRangeCount", 0);
                this.maxRangeCount = json.optInt("maxRangeCount", 1000);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onLoadFallback() {
        generatorSource = 2;
        minRangeCount = 0;
        maxRangeCount = 1000;
        reset();
    }

    @Override
    protected void writeToJson(JSONObject json) throws Throwable {
        json.put("queryTags", new JSONArray(queryTags));
        json.put("generatorSource", generatorSource);
        json.put("minRangeCount", minRangeCount);
        json.put("maxRangeCount", maxRangeCount);
    }

    @Override
    protected String getKey() {
        return "GeneratorHistory";
    }
}
