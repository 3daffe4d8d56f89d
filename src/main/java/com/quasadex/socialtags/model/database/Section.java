/*
 * Represents a section of topics for one category and language; the topics string is stored
 * encrypted with the topics parser, and getTopics decrypts and splits it once into a list of
 * items. start and end are positions that are not persisted, begin as -1 and return to -1 through
 * reset.
 */
package com.quasadex.socialtags.model.database;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import app.codec.Encoder;

import app.model2.TagItem;

import util.ClassUtils;
import util.ListUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Section")
public class Section extends Model {
    @Column(name = "language")
    private String language;

    @Column(name = "tpcs")
    private String topicsString;

    @Column(name = "Category")
    public Category category;

    // Parsed topics, not stored in the database
    private List<TagItem> topics;
    /**
     * These positions are not stored in the database. -1 means that no position is set, and both
     * the constructor and reset put them back to -1.
     */
    private int start;
    private int end;

    public Section() {
        start = -1;
        end = -1;
    }

    private Encoder getParser() {
        return ClassUtils.getCrypto().getKeys().getTopicsParser();
    }

    public void setTopicsString(String topicsString) {
        // The column only ever holds the encrypted form, and getTopics decrypts it with the same
        // parser.
        this.topicsString = ClassUtils.getCrypto().encrypt(getParser(), topicsString);
    }

    public String getLanguage() {
        return language;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public List<TagItem> getTopics() {
        // Traced: "a, b c" splits on commas into "a" and " b c", and removing spaces gives "a" and
        // "bc". An empty decrypted string leaves the list empty.
        if (topics == null) {
            topics = new ArrayList<>();
            String tags = ClassUtils.getCrypto().decrypt(getParser(), topicsString);
            String[] ts;
            if (StringUtils.isNotEmpty(tags)) {
                ts = TextUtils.split(tags, ",");
                TagItem item;
                for (String topic : ts) {
                    topic = topic.replaceAll(" ", "");
                    item = new TagItem(topic);
                    topics.add(item);
                }

                // The language header item is inserted at index 0 only when there is at least one
                // topic, so the header comes before the topics.
                if (ListUtils.isNotEmpty(topics)) {
                    String title = StringUtils.toDisplayName(language);
                    TagItem category = new TagItem(title, 1);
                    topics.add(0, category);
                }
            }
        }
        return topics;
    }

    public void reset() {
        start = -1;
        end = -1;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
