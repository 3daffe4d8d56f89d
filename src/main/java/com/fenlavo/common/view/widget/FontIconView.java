/*
 * TextView whose icon text and font come from IconFont through setIcon, dimmed to 40 % opacity
 * while disabled.
 */
package com.fenlavo.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.helper.IconFont;

/** A TextView that shows an icon from the icon font. */
public class FontIconView extends TextView {

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns this so calls can be chained.
     */
    public FontIconView setIcon(String name) {
        IconFont.applyIconText(this, name);
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0F : 0.4F);
    }
}
