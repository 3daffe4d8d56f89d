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

    public QueryConfig() {
        loadFromSource();
    }

    @Override
    protected void readFromJson(JSONObject json) throws Throwable {
        apiKey = getString2(json, "1");
        dataSource = getString2(json, "2");
        database = getString2(json, "3");
        collection = getString2(json, "4");
        greaterOrEqual = getString2(json, "5");
        lessOrEqual = getString2(json, "6");
        count = getString2(json, "7");
        filter = getString2(json, "8");
        id = getString2(json, "9");
        projection = getString2(json, "10");
        limit = getString2(json, "11");
        sort = getString2(json, "12");
        regex = getString2(json, "13");
        documents = getString2(json, "14");
        name = getString2(json, "15");
    }

    @Override
    protected String getRawValue() {
        return null;
    }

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
