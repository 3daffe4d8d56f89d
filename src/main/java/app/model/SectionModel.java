/*
 * Reads one section from JSON: scalar fields, a list of CardModel cards, and a flat object of
 * string pairs under "sections". Writing back to JSON yields null.
 */
package app.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonSerializable;

public class SectionModel extends JsonSerializable {

    public int position;
    public String type, color;
    public String translation;
    public List<CardModel> cards;
    public List<SectionPair> sections;

    /**
     * Returns null when "sections" is missing or is not an object. Otherwise it makes one
     * SectionPair per key, so {"a":"x"} gives the pair a and x. A failure is printed and returns
     * the pairs collected so far.
     */
    private List<SectionPair> parseSections(JSONObject json) {
        List<SectionPair> sectionPairs = null;
        try {
            if (json.has("sections")) {
                Object node = json.get("sections");

                if (node instanceof JSONObject) {
                    sectionPairs = new ArrayList<>();
                    JSONObject item = (JSONObject) node;
                    Iterator iterator = item.keys();

                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = item.getString(key);

                        SectionPair pair = new SectionPair(key, value);
                        sectionPairs.add(pair);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sectionPairs;
    }

    public SectionModel() {
        super();
    }

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        if (json != null) {
            try {

                // The opt getters give defaults for missing keys: 0 for position and an empty
                // string for the text fields.
                this.position = json.optInt("position");
                this.type = json.optString("type");
                json.optString("name");
                this.color = json.optString("color");
                this.translation = json.optString("translation");

                // If the card list throws a JSONException, sections are not parsed, and both keep
                // their earlier values.
                this.cards = getModelList(json, "cards", CardModel.class);
                this.sections = parseSections(json);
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
