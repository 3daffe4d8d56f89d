/*
 * Checked button used as a hash-tag check box. It inflates the hash-tag checkbox layout, builds a
 * ButtonShaper from the view's shaper attributes with 200 ms check and uncheck animations, and
 * tints its text while the shaper animates. Unlike ChipsaView, it captures the theme once when
 * constructed and passes the blended colour to applyTextColor instead of setting the text view
 * directly.
 */
package com.quasadex.socialtags.presentation.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.fenlavo.view.widget.shaper.CheckedButton;
import com.fenlavo.view.widget.shaper.Shaper;
import com.quasadex.socialtags.R;

import data.AppContainer;

import locator.ServiceLocator;

import shapes.ButtonShaper;

import styles.Styleable;

import theme.ColorTheme;

public class HashTagCheckView extends CheckedButton {

    /**
     * Field initialisers run only after the superclass constructor returns, so theme is still null
     * if the base class calls updateColors while constructing.
     */
    private final ColorTheme theme = ServiceLocator.get(AppContainer.class).getTheme();


    public HashTagCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Shaper createShaper(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.SHAPER_ATTRS, 0, 0);
        if (typedArray == null) {
            // A null array stops construction here rather than building a shaper with no
            // attributes.
            throw new Resources.NotFoundException("BaseShaper style is not available");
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
            // The array is recycled as soon as the shaper is built, so attributes are read only
            // inside the ButtonShaper constructor.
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
        // isReversed swaps the order in which the two theme colours are handed to blendColor.
        int newColor = blendColor(fraction,
                isReversed() ? theme.checkedTextColor : theme.uncheckedTextColor,
                isReversed() ? theme.uncheckedTextColor : theme.checkedTextColor
        );

        applyTextColor(newColor);
    }
}
