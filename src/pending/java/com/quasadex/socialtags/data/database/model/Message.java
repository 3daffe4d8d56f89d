/*
 * Stored table with one text column, on top of the base model's id.
 */
package com.quasadex.socialtags.data.database.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Message")
public class Message
        extends BaseModel {

    @Column(name = "text")
    public String text;
}
