package app.account;

import org.json.JSONObject;

import app.json.JsonSerializable;

/**
 * One account of the server settings' white or black list, kept as the server sends it; two are
 * the same account when their JSON is the same.
 */
public class AccountId extends JsonSerializable {

    private String json = "";

    @Override
    public void readFromJson(JSONObject json) {
        this.json = json.toString();
    }

    @Override
    public JSONObject toJson() throws Throwable {
        return new JSONObject(json);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccountId && json.equals(((AccountId) o).json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }
}
