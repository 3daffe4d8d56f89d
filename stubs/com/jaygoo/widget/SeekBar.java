// Stand-in for RangeSeekBar (com.jaygoo.widget, JitPack only, no registry here serves it):
// SeekBar, one thumb of a RangeSeekBar. See RangeSeekBar.
package com.jaygoo.widget;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** One thumb: its value, its drawable and size, and the text shown above it. */
public class SeekBar {

    private final RangeSeekBar owner;
    float value;
    private int thumbDrawableId;
    private Drawable thumbDrawable;
    private int thumbWidth;
    private int thumbHeight;
    private String indicatorText;

    SeekBar(RangeSeekBar owner, int thumbSize) {
        this.owner = owner;
        this.thumbWidth = thumbSize;
        this.thumbHeight = thumbSize;
    }

    public int getThumbDrawableId() {
        return thumbDrawableId;
    }

    public void setThumbDrawableId(int thumbDrawableId, int width, int height) {
        this.thumbDrawableId = thumbDrawableId;
        this.thumbDrawable = thumbDrawableId == 0 ? null : ContextCompat.getDrawable(owner.getContext(), thumbDrawableId);
        this.thumbWidth = width;
        this.thumbHeight = height;
        owner.requestLayout();
        owner.invalidate();
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public String getIndicatorText() {
        return indicatorText;
    }

    public void setIndicatorText(String indicatorText) {
        this.indicatorText = indicatorText;
        owner.invalidate();
    }

    Drawable getThumbDrawable() {
        return thumbDrawable;
    }
}
