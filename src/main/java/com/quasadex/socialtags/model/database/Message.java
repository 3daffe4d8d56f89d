/*
 * Represents a row in the Message table that holds one text column.
 */
package com.quasadex.socialtags.model.database;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Message")
public class Message extends BaseModel {
    @Column(name = "text")
    public String text;
}
