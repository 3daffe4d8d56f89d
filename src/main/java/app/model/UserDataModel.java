/*
 * Carries user data for backup: custom cards, favorite cards and messages, plus card preferences
 * held by the app-wide CardSettings. Reading fills the three fields and pushes the parsed
 * preferences into the shared settings. Writing leaves out empty collections and always includes
 * the current shared preferences.
 */
package app.model;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import locator.ServiceLocator;
import app.json.JsonSerializable;
import app.json.ModelList;
import app.social.SocialTagsApp;
import util.JsonUtils;
import util.ListUtils;

public class UserDataModel extends JsonSerializable {

    private ModelList<CardModel> customCards;
    private Set<String> favoriteCards, messages;

    public UserDataModel() {
        super();
    }

    public UserDataModel(JSONObject json) throws Throwable {
        super(json);
    }

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        // Unlike the other models, this does not null-check json, so it must be non-null. A
        // missing array reaches JsonUtils.toStringSet as null.
        this.customCards = getModelList(json, "customCards", CardModel.class);
        this.favoriteCards = JsonUtils.toStringSet(json.optJSONArray("favoriteCards"));
        this.messages = JsonUtils.toStringSet(json.optJSONArray("messages"));

        // Preferences are optional, and a failure while applying them is swallowed so the rest
        // still loads.
        try {
            JSONObject preferences = json.optJSONObject("preferences");
            if (preferences != null) {
                CardSettings settings = new CardSettings();
                settings.readFromJson(preferences);
                ServiceLocator.get(SocialTagsApp.class).getCardSettings().accept(settings);
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public JSONObject toJson() throws Throwable {
        JSONObject jsonObject = new JSONObject();

        // An empty card list is left out, and so are empty favorite and message arrays below.
        if (ListUtils.isNotEmpty(customCards)) {
            putModelList(jsonObject, "customCards", customCards);
        }

        JSONArray favoriteArray = JsonUtils.toJsonArray(favoriteCards);
        if (favoriteArray.length() > 0) {
            jsonObject.put("favoriteCards", favoriteArray);
        }

        JSONArray messageArray = JsonUtils.toJsonArray(this.messages);
        if (messageArray.length() > 0) {
            jsonObject.put("messages", messageArray);
        }

        // Preferences come from the shared CardSettings, not from this object, so every instance
        // writes the same preferences.
        jsonObject.put("preferences",ServiceLocator.get(SocialTagsApp.class).getCardSettings().toJson());

        return jsonObject;
    }

    public ModelList<CardModel> getCustomCards() {
        return customCards;
    }

    public Set<String> getFavoriteCards() {
        return favoriteCards;
    }

    public Set<String> getMessages() {
        return messages;
    }

    public void setCustomCards(ModelList<CardModel> customCards) {
        this.customCards = customCards;
    }

    public void setFavoriteCards(Set<String> favoriteCards) {
        this.favoriteCards = favoriteCards;
    }

    public void setMessages(Set<String> messages) {
        this.messages = messages;
    }
}
