/*
 * Represents the hash_tag table, where each row links a tag string to a card, with hashCode based
 * on the tag when one is set; toString returns the label field.
 */
package com.quasadex.socialtags.model.database;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "hash_tag")
@Deprecated
public class HashTag extends BaseModel {
    @Column(name = "tag")
    public String tag;

    @Column(name = "Card")
    public Card card;

    protected String label;

    @Override
    public int hashCode() {
        if (tag != null) {
            return tag.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public String toString() {
        return getLabel();
    }

    @Deprecated
    public String getLabel() {
        return label;
    }
}
