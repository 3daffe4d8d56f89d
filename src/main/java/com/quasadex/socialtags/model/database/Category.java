/*
 * Represents a category as an ActiveAndroid row with position, type, color and a serialized
 * translations string; the translations are parsed lazily, and setTranslation clears the parsed
 * copy. Card and section lists come from the tag helper, and getCards chooses its query from the
 * position. accept overwrites the stored fields from a SectionModel.
 */
package com.quasadex.socialtags.model.database;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import app.json.Consumer;

import locator.ServiceLocator;

import app.model.SectionModel;
import app.model.TranslationMap;

import app.social.SocialTagsApp;

import util.Logger;

import java.util.List;

@Table(name = "Category")
public class Category extends BaseModel implements Consumer<SectionModel> {
    @Column(name = "translation")
    private String translation;

    @Column(name = "type")
    private String type;

    @Column(name = "position")
    private int position;

    @Column(name = "color")
    private int color;

    // Parsed translations, not stored in the database
    private TranslationMap translations;

    public TranslationMap getTranslations() {
        // The map is parsed once and falls back to an empty map, so callers always get a map back.
        if (translations == null) {
            translations = TranslationMap.SERIALIZER.deserialize(translation);
            if (translations == null) {
                translations = new TranslationMap();
            }
        }
        return translations;
    }

    public String getType() {
        return type;
    }

    public Drawable getIcon() {
        // The session loads the icon by using the type string as its name.
        return ServiceLocator.get(SocialTagsApp.class).getSession().loadDrawable(type);
    }

    /**
     * Position 0 lists all cards, position 1 the cards in the default language, and any other
     * position this category's cards in the enabled languages.
     */
    public List<Card> getCards() {
        List<Card> cards;
        if (position == 0) {
            cards = ServiceLocator.get(SocialTagsApp.class).getTagHelper().getAllCards();
        } else if (position == 1) {
            cards = ServiceLocator.get(SocialTagsApp.class).getTagHelper().getCardsByLanguage("en");
        } else {
            cards = ServiceLocator.get(SocialTagsApp.class).getTagHelper().getCardsByCategory(this, ServiceLocator.get(SocialTagsApp.class).getCardSettings().getLanguages().getEnabledLanguages());
        }
        return cards;
    }

    public List<Section> getSections() {
        // Only sections in the languages enabled in the card settings are returned.
        return ServiceLocator.get(SocialTagsApp.class).getTagHelper().getSectionsByCategory(this, ServiceLocator.get(SocialTagsApp.class).getCardSettings().getLanguages().getEnabledLanguages());
    }

    public int getPosition() {
        return position;
    }

    public void setColor(String color) {
        try {
            // An unparsable string, or a null one that fails at trim, is logged, and the color
            // becomes 0xFF888888 instead of leaving the old value.
            this.color = Color.parseColor(color.trim());
        } catch (Throwable tr) {
            Logger.logError(tr);
            this.color = 0xFF888888;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
        this.translations = null;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Takes the position, type, color and translation of a category of the stock data.
     */
    @Override
    public void accept(SectionModel model) {
        position = model.position;
        type = model.type;
        // The color goes through setColor, so a bad color in the stock data falls back to the
        // default instead of failing the import.
        setColor(model.color);
        translation = model.translation;
        // The parsed map is cleared so that the new translation string is read on the next access.
        translations = null;
    }
}
