/*
 * Stored card of hashtags in a category, which also serves as a Card for lists. Tags are kept as
 * one string encoded through the container's tag codec. getTagList decodes that string, splits it
 * with the tag parser, builds HashTag2 objects and caches them in tagList until setTags or
 * resetTagList clears the cache. Translations are kept as one serialized string and parsed into a
 * LineSerializer on first use. putEnglishTranslation writes through that parsed copy and
 * serializes it back.
 */
package com.quasadex.socialtags.data.database.model;

import locator.ServiceLocator;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import managers.AppManagers;

import container.AppContainer;

import cards.HashTag2;
import cards.Card;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lists.ListUtils;

import util.CollectionUtils;
import util.LanguageUtils;

import localization.LineSerializer;

@Table(name = "Card")
public class CardModel
        extends BaseModel
        implements Card {

    @Column(name = "Category")
    public Category category;
    @Column(name = "favorite")
    private boolean favorite;
    @Column(name = "translation")
    private String translation;
    @Column(name = "custom")
    private boolean custom;
    @Column(name = "hash_tag")
    private String tags;
    @Column(name = "language")
    private String language;
    private boolean checked;
    private boolean selectable;
    private LineSerializer translations;
    private List<HashTag2> tagList;

    public void setLanguage(String language) {
        this.language = LanguageUtils.normalizeCode(language);
    }

    public void setTags(String tags) {
        // A null or empty input is ignored, leaving the stored tags and the cached list as they
        // were.
        if (!TextUtils.isEmpty(tags)) {
            this.tags = ServiceLocator.get(AppContainer.class).getTagCodec().encode(tags);
            // Clears the cache so the next getTagList decodes the newly stored string.
            resetTagList();
        }
    }

    public void putEnglishTranslation(String englishTranslation) {
        getTranslations().put("en", englishTranslation);

        // recache translation
        translation = LineSerializer.Companion.serialize(getTranslations());
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public Set<HashTag2> createTags(String[] tags) {
        // A null array gives null. Tags are collected into a HashSet, so the result has no fixed
        // order.
        if (tags == null) return null;

        Set<HashTag2> list = new HashSet<>(tags.length);
        for (String tag : tags) {
            list.add(new HashTag2(this, tag));
        }
        return list;
    }

    public LineSerializer getTranslations() {
        if (translations == null) {
            // If parsing gives null, an empty LineSerializer is used instead, so callers always
            // get an object.
            if ((translations = LineSerializer.Companion.parse(translation)) == null) {
                translations = new LineSerializer();
            }
        }
        return translations;
    }

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public String getSubtitle() {
        List<HashTag2> tagList = getTagList();
        int tagListSize = tagList == null ? 0 : tagList.size();
        // For example, 12 tags with language "fr" give "12 • " followed by that language's display
        // name, and no language gives just "12".
        String language = getLanguage() == null ? "" : " \u2022 " + LanguageUtils.getDisplayName(getLanguage());
        return tagListSize + language;
    }

    @Override
    public List<HashTag2> getTagList() {
        // An empty cached list is treated like a missing one, so decoding is tried again on every
        // call until it yields tags.
        if (CollectionUtils.isEmpty(tagList)) {

            String tagsJoined = ServiceLocator.get(AppContainer.class).getTagCodec().decode(tags);
            if (!TextUtils.isEmpty(tagsJoined)) {
                String[] splitTags = AppManagers.INSTANCE.getTagParser().split(tagsJoined);
                if (splitTags.length > 0) {

                    Set<HashTag2> set = createTags(splitTags);

                    // the default tag is appended when available
                    HashTag2 hashTag = AppManagers.INSTANCE.getTagManager().getDefaultTag();
                    // The tag manager's default tag is added to the set when there is one, so the
                    // list can hold one entry more than the stored string.
                    if (set != null && hashTag != null) {
                        set.add(hashTag);
                        tagList = ListUtils.toList(set);
                    } else {
                        tagList = ListUtils.toList(set);
                    }
                }
            }
        }
        return tagList;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public String getName() {
        // Custom cards use the container's custom category name and others use the category's
        // localized translation, joined to the card's translated name with a bullet.
        return (isCustom() ? ServiceLocator.get(AppContainer.class).getStrings().getCustomCategoryName() : category.getTranslations().getLocalized()) + " \u2022 " + getTranslatedName();
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setTagList(List<HashTag2> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            tagList = list;

            // Tags are joined by spaces using each HashTag2's string form. setTags then clears
            // tagList, so the next getTagList rebuilds the list from the stored string.
            String text = TextUtils.join(" ", list);
            setTags(text);
        }
    }

    @Override
    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getSearchKey() {
        String englishName = getTranslations().getEnglish();
        // For example, English name "Travel" with no language gives "Travelen" and with "fr" gives
        // "Travelfr". With no English name the result is null.
        String languageCode = TextUtils.isEmpty(language) ? "en" : language;

        if (!TextUtils.isEmpty(englishName)) {
            return englishName + languageCode;
        } else {
            return null;
        }
    }

    public List<HashTag2> findTags(String query) {
        List<HashTag2> list = new ArrayList<>();
        if (query != null) {
            List<HashTag2> tags = getTagList();
            if (CollectionUtils.isNotEmpty(tags)) {
                for (int i = 0; i < tags.size(); i++) {
                    HashTag2 next = tags.get(i);

                    // A case-sensitive substring test on each tag's text. A null query returns an
                    // empty list, not null.
                    if (next.text.contains(query)) {
                        list.add(next);
                    }
                }
            }
        }
        return list;
    }

    public String getLanguage() {
        return language;
    }

    public String getTagsString() {
        // Null when nothing is stored; otherwise the decoded tag text.
        return !TextUtils.isEmpty(tags) ? ServiceLocator.get(AppContainer.class).getTagCodec().decode(tags) : null;
    }

    public String getTranslatedName() {
        return getTranslations().getLocalized();
    }

    public String getTranslation() {
        return translation;
    }

    public void resetTagList() {
        tagList = null;
    }
}
