/*
 * Draws a checkable hashtag chip. The view inflates a layout holding one text view and shows the
 * supplied styled text in it. While the check animation runs, applyProgress recolours that text
 * between two colours from the app session's palette. The shaper built here reads theme attributes
 * and uses 200 for both the check and the uncheck duration.
 */
package com.quasadex.socialtags.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.fenlavo.view.widget.shaper.BaseShaper;
import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;
import locator.ServiceLocator;
import app.cardquery.TagPalette;
import app.res.AttributeIds;
import shape.ButtonShaper;
import app.social.SocialTagsApp;

public class HashTagCheckView extends CheckedButton {
    public HashTagCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseShaper createShaper(Context context, AttributeSet attrs) {
        // Attributes are read against the shared theme attribute id array with no default style. A
        // null result becomes Resources.NotFoundException, so the view fails while it is being
        // constructed.
        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.themeAttrIds, 0, 0);
        if (a == null) {
            throw new Resources.NotFoundException("BaseShaper style is not available");
        }

        try {
            return new ButtonShaper(HashTagCheckView.this, context, a) {
                @Override
                protected int getCheckDuration() {
                    return 200;
                }

                @Override
                protected int getUncheckDuration() {
                    return 200;
                }
            };
        } finally {
            // Recycling in finally runs after the shaper constructor has read from the array, or
            // after it throws, so the shaper has to take its values during construction and not
            // keep the array.
            a.recycle();
        }
    }

    @Override
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tag_cardview, HashTagCheckView.this);
        // textView must be set here, because applyProgress and setData both write to it.
        textView = findViewById(R.id.hash_tag_text_view);
    }

    @Override
    public void applyProgress(float interpolatedProgress) {
        // The palette is fetched from the session on each call rather than cached, so every
        // animation step uses the session's current colours.
        TagPalette settings = ServiceLocator.get(SocialTagsApp.class).getSession();
        // The two colour arguments swap with isChecked(), so one progress value leads toward
        // selectedColorB when checked and toward dividerColorB when not.
        int blendColor = blendColor(interpolatedProgress, isChecked() ? settings.dividerColorB : settings.selectedColorB, isChecked() ? settings.selectedColorB : settings.dividerColorB);
        textView.setTextColor(blendColor);
    }

    /**
     * Replaces the chip's text and only works after initViews has assigned textView.
     */
    public void setData(SpannableStringBuilder tags) {
        textView.setText(tags);
    }
}
