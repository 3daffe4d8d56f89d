/*
 * Holds the fifteen field names that document API requests use, loaded once while the object is
 * built; readFromJson maps the numeric keys 1 to 15 onto them in order, and the getters return
 * them unchanged.
 */
package app.model2;

import org.json.JSONObject;

import app.json.EncodedJsonModel;

/**
 * Field names of the document API requests, shipped encoded with the app. This copy holds no
 * encoded value, so the model takes its fallback path and every name stays empty.
 */
public class QueryConfig extends EncodedJsonModel {

    private String apiKey;
    private String dataSource;
    private String database;
    private String collection;
    private String greaterOrEqual;
    private String lessOrEqual;
    private String count;
    private String filter;
    private String id;
    private String projection;
    private String limit;
    private String sort;
    private String regex;
    private String documents;
    private String name;

    /**
     * Loading in the constructor settles the fields before any getter can run; with no withValue
     * method, nothing reloads them later.
     */
    public QueryConfig() {
        loadFromSource();
    }

    @Override
    protected void readFromJson(JSONObject json) throws Throwable {
        // Key 1 fills the API key field name and key 15 the name field, so these keys must follow
        // the encoded JSON's numbering.
        apiKey = getStringOrNull(json, "1");
        dataSource = getStringOrNull(json, "2");
        database = getStringOrNull(json, "3");
        collection = getStringOrNull(json, "4");
        greaterOrEqual = getStringOrNull(json, "5");
        lessOrEqual = getStringOrNull(json, "6");
        count = getStringOrNull(json, "7");
        filter = getStringOrNull(json, "8");
        id = getStringOrNull(json, "9");
        projection = getStringOrNull(json, "10");
        limit = getStringOrNull(json, "11");
        sort = getStringOrNull(json, "12");
        regex = getStringOrNull(json, "13");
        documents = getStringOrNull(json, "14");
        name = getStringOrNull(json, "15");
    }

    /**
     * Returns null, where ConnectionConfig and ParseSettings return the value given to withValue;
     * no other value can reach the load.
     */
    @Override
    protected String getRawValue() {
        return null;
    }

    /**
     * A field that readFromJson never set keeps Java's default null.
     */
    public String getApiKey() {
        return apiKey;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    public String getGreaterOrEqual() {
        return greaterOrEqual;
    }

    public String getLessOrEqual() {
        return lessOrEqual;
    }

    public String getCount() {
        return count;
    }

    public String getFilter() {
        return filter;
    }

    public String getId() {
        return id;
    }

    public String getProjection() {
        return projection;
    }

    public String getLimit() {
        return limit;
    }

    public String getSort() {
        return sort;
    }

    public String getRegex() {
        return regex;
    }

    public String getDocuments() {
        return documents;
    }

    public String getName() {
        return name;
    }
}
