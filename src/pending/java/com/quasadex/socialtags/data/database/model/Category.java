/*
 * Stored category with a type string that picks its icon from the container's icon provider, plus
 * a sort position and a color. Its translations are kept as one serialized string and parsed
 * lazily into a LineSerializer on the first getTranslations call.
 */
package com.quasadex.socialtags.data.database.model;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import container.AppContainer;

import locator.ServiceLocator;

import util.ErrorLogger;

import localization.LineSerializer;

@Table(name = "Category")
public class Category
        extends BaseModel {

    public static enum Kind {
        FAVORITE, CUSTOM
    }

    @Column(name = "translation")
    private String translation;
    @Column(name = "type")
    private String type;
    @Column(name = "position")
    private int position;
    @Column(name = "color")
    private int color;

    private LineSerializer translations;

    public Drawable getDrawable() {
        return ServiceLocator.get(AppContainer.class).getIconProvider().getCategoryIcon(this.type);
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    /**
     * Surrounding spaces are trimmed before parsing, so " #FF0000 " is accepted. Any failure,
     * including a null string, is logged and the color falls back to gray.
     */
    public void setColor(String color) {
        try {
            this.color = Color.parseColor(color.trim());
        } catch (Throwable e) {
            ErrorLogger.log(e);
            this.color = Color.GRAY;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setType(String type) {
        this.type = type;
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
}
