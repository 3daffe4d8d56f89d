/*
 * Reads a list of SectionModel objects from the "categories" key; writing back to JSON yields
 * null.
 */
package app.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonSerializable;

public class CategoryListModel extends JsonSerializable {

    public List<SectionModel> categories;

    public CategoryListModel() {
        super();
    }

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        if(json != null) {
            try {
                // A JSONException is printed and leaves categories as it was.
                categories = getModelList(json, "categories", SectionModel.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject toJson() throws Throwable {
        return null;
    }

}
