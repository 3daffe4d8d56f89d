/*
 * Draws a checkable topic chip from the same layout and text view id as the hashtag chip. It shows
 * styled text, and while the check animation runs it recolours that text between two palette
 * colours from the app session. Its shaper reads theme attributes and uses 200 for both the check
 * and the uncheck duration.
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

public class TopicCheckView extends CheckedButton {

    public TopicCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseShaper createShaper(Context context, AttributeSet attrs) {
        // A null TypedArray becomes Resources.NotFoundException, so a missing style stops
        // construction here.
        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.themeAttrIds, 0, 0);
        if (a == null) {
            throw new Resources.NotFoundException("BaseShaper style is not available");
        }

        try {
            return new ButtonShaper(TopicCheckView.this, context, a) {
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
            // Recycling in finally returns the array even if the shaper constructor throws, so the
            // shaper must read its values while being built.
            a.recycle();
        }
    }

    @Override
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tag_cardview, TopicCheckView.this);
        // applyProgress and setData both need textView, so it is assigned during inflation.
        textView = findViewById(R.id.hash_tag_text_view);
    }

    @Override
    public void applyProgress(float interpolatedProgress) {
        // The palette is looked up on every call, so each animation step uses the session's
        // current colours.
        TagPalette settings = ServiceLocator.get(SocialTagsApp.class).getSession();
        // The colours swap with isChecked(): checked leads toward selectedColorB, unchecked
        // toward dividerColorB.
        int blendColor = blendColor(interpolatedProgress, isChecked() ? settings.dividerColorB : settings.selectedColorB, isChecked() ? settings.selectedColorB : settings.dividerColorB);
        textView.setTextColor(blendColor);
    }

    /**
     * Works only after initViews has run, since that is where textView is assigned.
     */
    public void setData(SpannableStringBuilder tags) {
        textView.setText(tags);
    }
}
