/*
 * A checkable icon button shown as a hashtag chip. Its shape comes from a ChipShaper built from
 * the theme attributes, with both check animations set to 200, and its layout is inflated from the
 * tag card view. As the check animation runs, applyProgress recolours the label from the session
 * palette, and setData replaces the label text.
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
import com.fenlavo.view.widget.shaper.CheckedIconButton;
import com.quasadex.socialtags.R;

import app.social.SocialTagsApp;
import locator.ServiceLocator;
import app.res.AttributeIds;
import shape.ChipShaper;
import app.cardquery.TagPalette;

public class ChipsaView extends CheckedIconButton {
    public ChipsaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseShaper createShaper(Context context, AttributeSet attrs) {
        // Reads the theme attribute set given by the attribute id list into a typed array.
        TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.themeAttrIds, 0, 0);
        if (a != null) {
            try {
                // The array is recycled in finally right after the shaper is built, so the
                // ChipShaper constructor has to read everything it needs from it.
                return new ChipShaper(this, context, a) {
                    @Override
                    protected int getCheckedDuration() {
                        // The checked and unchecked animations share the same duration, 200.
                        return 200;
                    }

                    @Override
                    protected int getUncheckedDuration() {
                        return 200;
                    }
                };
            } finally {
                a.recycle();
            }
        }
        // Reached only when the styled attributes could not be obtained; the method never returns
        // null.
        throw new Resources.NotFoundException("chipsa_potato");
    }

    @Override
    protected void initViews(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_tag_cardview, this);

        // Points the inherited text field at the chip's label, which applyProgress and setData
        // then update.
        textView = (TextView) findViewById(R.id.hash_tag_text_view);
    }

    @Override
    public void applyProgress(float percent) {
        // The palette is read on every progress step, not cached.
        TagPalette colors = ServiceLocator.get(SocialTagsApp.class).getSession();

        // The two colours given to blendColor trade places with the checked state: divider then
        // selected when checked, selected then divider when not.
        int textColor = blendColor(percent, isChecked() ? colors.dividerColorB : colors.selectedColorB,
                isChecked() ? colors.selectedColorB : colors.dividerColorB);
        textView.setTextColor(textColor);
    }

    public void setData(SpannableStringBuilder data) {
        textView.setText(data);
    }
}
