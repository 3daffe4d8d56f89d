/*
 * Represents one card as an ActiveAndroid row that holds its category, language, flags, a
 * serialized translations string and a space-separated tag string stored after the cache's
 * substitution. Translations and hashtags are parsed lazily into fields that are not persisted,
 * and the setters clear those fields so that the next read parses the stored strings again. The
 * SelectableItem methods map onto the fields: expanded onto favorite, group onto custom and
 * selectable onto pinned. getHashtags also merges in the extra hashtag supplied by the loader's
 * counter.
 */
package com.quasadex.socialtags.model.database;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import app.loader.RequestLoader;

import app.display.ListSorter;

import locator.ServiceLocator;

import app.model.TranslationMap;

import app.social.SocialTagsApp;

import app.model2.Hashtag;
import app.model2.SelectableItem;

import util.ListUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Table(name = "Card")
public class Card extends BaseModel implements SelectableItem {
    @Column(name = "Category")
    public Category category;

    @Column(name = "language")
    private String language;

    @Column(name = "favorite")
    private boolean favorite;

    @Column(name = "translation")
    private String translation;

    @Column(name = "custom")
    private boolean custom;

    @Column(name = "hash_tag")
    private String tags;

    /**
     * This field is not persisted; it backs setSelectable and isSelectable.
     */
    private boolean pinned;

    // Used to check and uncheck card when listing
    private boolean checked;

    // Parsed translations, not stored in the database
    private TranslationMap translations;

    // Parsed tags cache
    private List<Hashtag> tagCache;

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setLanguage(String language) {
        this.language = StringUtils.toLowerCase(language);
    }

    public TranslationMap getTranslations() {
        // The map is parsed once, and when deserialization yields null an empty map is used
        // instead, so callers always get a map back.
        if (translations == null) {
            translations = TranslationMap.SERIALIZER.deserialize(translation);
            if (translations == null) {
                translations = new TranslationMap();
            }
        }
        return translations;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // The expanded state is written into the persisted favorite column and is read back by
        // isExpandable.
        this.favorite = expanded;
    }

    public void setTags(String s) {
        // Null or empty input is ignored and the old tags are kept. Otherwise the substituted
        // string is stored and the parsed cache is cleared, so getHashtags rebuilds the list from
        // the new string.
        if (!TextUtils.isEmpty(s)) {
            this.tags = ServiceLocator.get(SocialTagsApp.class).getCache().substitute(s);
            clearTagCache();
        }
    }

    public void setEnglishTranslation(String s) {
        // After "en" is put into the map, the whole map is serialized back into the column so that
        // the stored string and the parsed cache stay in agreement.
        getTranslations().put("en", s);
        translation = TranslationMap.SERIALIZER.serialize(getTranslations());
    }

    public void setTranslation(String s) {
        this.translation = s;
        // Clearing the parsed map makes the next getTranslations call deserialize the new string.
        this.translations = null;
    }

    /**
     * Null input gives null. Entries that are equal by Hashtag's equals collapse into one, and
     * every tag is bound to this card.
     */
    public Set<Hashtag> toTagSet(String[] ss) {
        if (ss == null) {
            return null;
        }

        int len = ss.length;
        Set<Hashtag> tagSet = new HashSet<>(len);
        String tag;
        for (int i = 0; i < len; i++) {
            tag = ss[i];
            tagSet.add(new Hashtag(this, tag));
        }
        return tagSet;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getTitle() {
        String cate;
        // A group card takes its category name from the loader. Any other card needs a non-null
        // category, whose local translation gives, for example, "Travel | Sunset".
        if (isGroup()) {
            cate = ServiceLocator.get(SocialTagsApp.class).getLoader().getCategoryName();
        } else {
            cate = category.getTranslations().getLocalTranslation();
        }
        return cate + " | " + getText();
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void setSelectable(boolean selectable) {
        pinned = selectable;
    }

    @Override
    public boolean isSelectable() {
        return pinned;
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
    public String getCountText() {
        List<Hashtag> tags = getHashtags();
        int count = tags == null ? 0 : tags.size();
        // For example, 12 tags with language "en" give "12 | " followed by the display name of
        // "en", while a card with no language gives just "12".
        String lang = getLanguage() == null ? "" : " | " + StringUtils.toDisplayName(getLanguage());
        return count + lang;
    }

    @Override
    public boolean isExpandable() {
        return favorite;
    }

    @Override
    public boolean isGroup() {
        return custom;
    }

    @Override
    public void setName(String s) {
    }

    @Override
    public List<Hashtag> getHashtags() {
        // The list is rebuilt only when the cache is null or empty. The stored string is
        // reverse-substituted, split on single spaces, turned into a set, merged with the
        // counter's hashtag if that is present, and then sorted.
        if (ListUtils.isEmpty(tagCache)) {
            String decoded = ServiceLocator.get(SocialTagsApp.class).getCache().reverseSubstitute(tags);

            if (StringUtils.isNotEmpty(decoded)) {
                String[] tags = decoded.split(" ");
                if (tags.length > 0) {
                    Set<Hashtag> names = toTagSet(tags);

                    // Extra tag supplied by the tags module, may be null
                    Hashtag hashtag;
                    hashtag = RequestLoader.INSTANCE.getTransferConfig().getCacheConfig().getCounter().getHashtag();

                    List<Hashtag> sorted;

                    if (names == null || hashtag == null) {
                        sorted = ListSorter.sortedCopy(names);
                    } else {
                        names.add(hashtag);

                        // Merge and resort tags
                        sorted = ListSorter.sortedCopy(names);

                        // Keep at most 30 tags by dropping the first one
                        if (sorted != null && sorted.size() == 31) {
                            // Traced: 30 tags plus the extra hashtag sort to 31 items, and
                            // removing index 0 leaves 30. Other sizes are kept as they are.
                            sorted.remove(0);
                        }
                    }
                    tagCache = sorted;
                }
            }
        }
        return tagCache;
    }

    /**
     * An empty or null list is ignored. Otherwise the tags are joined with spaces through each
     * Hashtag's toString, and setTags then clears the cache again.
     */
    public void setTagList(List<Hashtag> tags) {
        if (ListUtils.isNotEmpty(tags)) {
            tagCache = tags;
            setTags(TextUtils.join(" ", tags));
        }
    }

    /**
     * The key is the English text followed by the language, which defaults to "en": "Sunset" with
     * no language gives "Sunseten". A card with no English translation has a null key.
     */
    public String getCacheKey() {
        String cache;
        String eng = getTranslations().getEnglishTranslation();
        String lang = TextUtils.isEmpty(language) ? "en" : language;

        if (StringUtils.isNotEmpty(eng)) {
            cache = eng + lang;
        } else {
            cache = null;
        }
        return cache;
    }

    public String getLanguage() {
        return language;
    }

    public String getTags() {
        // The stored substituted string is decoded back to plain space-separated tags, and null is
        // returned when nothing is stored.
        if (StringUtils.isNotEmpty(tags)) {
            return ServiceLocator.get(SocialTagsApp.class).getCache().reverseSubstitute(tags);
        } else {
            return null;
        }
    }

    public String getText() {
        return getTranslations().getLocalTranslation();
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * A null filter gives an empty list. Matching is a case-sensitive substring test on the name,
     * so "sun" matches "sunset" but not "Sunset".
     */
    public List<Hashtag> filterTags(String filter) {
        List<Hashtag> filtered = new ArrayList<>();
        if (filter == null) {
            return filtered;
        }
        List<Hashtag> tags = getHashtags();
        if (ListUtils.isNotEmpty(tags)) {
            Hashtag hashtag;
            for (int i = 0; i < tags.size(); i++) {
                hashtag = tags.get(i);
                if (hashtag.name.contains(filter)) {
                    filtered.add(hashtag);
                }
            }
        }
        return filtered;
    }

    public void clearTagCache() {
        tagCache = null;
    }
}
