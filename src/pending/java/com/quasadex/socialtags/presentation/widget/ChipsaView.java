/*
 * Checked icon button used as a tag chip. It inflates the hash-tag checkbox layout, builds a
 * ButtonShaper from the view's shaper attributes with 200 ms check and uncheck animations, and
 * recolours its text as the shaper animates between states. updateColors blends the theme's
 * checked and unchecked text colours by the animation fraction, and setData fills the label with
 * styled text.
 */
package com.quasadex.socialtags.presentation.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.fenlavo.view.widget.shaper.CheckedIconButton;
import com.fenlavo.view.widget.shaper.Shaper;
import com.quasadex.socialtags.R;

import data.AppContainer;

import locator.ServiceLocator;

import shapes.ButtonShaper;

import styles.Styleable;

import theme.ColorTheme;

public class ChipsaView extends CheckedIconButton {

    public ChipsaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Shaper createShaper(Context context, AttributeSet attrs) {
        // Passing 0 for both the default style attribute and resource means only values given in
        // attrs are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.SHAPER_ATTRS, 0, 0);
        if (typedArray == null) {
            // A null array stops construction with NotFoundException rather than building a shaper
            // with no attributes.
            throw new Resources.NotFoundException("chipsa_potato");
        }

        try {
            return new ButtonShaper(this, context, typedArray) {
                @Override
                protected int getCheckAnimationDuration() {
                    return 200;
                }

                @Override
                protected int getUncheckAnimationDuration() {
                    return 200;
                }
            };
        } finally {
            // Recycling in finally runs once the ButtonShaper constructor returns or throws, so
            // the shaper can read the array only inside its constructor.
            typedArray.recycle();
        }
    }

    @Override
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_hashtag_checkbox, this);
        textView = findViewById(R.id.hash_tag_text_view);
    }

    @Override
    public void updateColors(float fraction) {
        // The theme is looked up on each call, so a changed theme shows on the next colour update.
        ColorTheme theme = ServiceLocator.get(AppContainer.class).getTheme();
        // isReversed swaps which of the two theme text colours is passed to blendColor first and
        // which second.
        int color = blendColor(fraction,
                isReversed() ? theme.checkedTextColor : theme.uncheckedTextColor,
                isReversed() ? theme.uncheckedTextColor : theme.checkedTextColor
        );
        textView.setTextColor(color);
    }

    public void setData(SpannableStringBuilder data) {
        textView.setText(data);
    }
}
