/*
 * Stored tag row that points to its card and is marked deprecated. Its hash comes from the tag
 * text when that is set, otherwise from the inherited model. toString returns the label field.
 */
package com.quasadex.socialtags.data.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "hash_tag")
@Deprecated
public class HashTag
        extends BaseModel {

    @Column(name = "tag")
    public String tag;
    @Column(name = "Card")
    public CardModel card;

    protected String label;

    public HashTag() {
    }

    @Override
    public int hashCode() {
        if (tag != null)
            return tag.hashCode();
        else return super.hashCode();
    }

    @Deprecated
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
