/*
 * Single-title variant of the checked button: it inflates a CircleCheckBox and a title over a
 * button background and forwards style, state and shadow settings to the check box through
 * chaining setters. Unlike CheckedDetailsButton it installs no touch forwarding, so the check box
 * reacts only to touches that reach it directly.
 */
package com.fenlavo.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ui.UiHelpers;

import com.quasadex.socialtags.R;

/** A button with a CircleCheckBox and a title. */
public class CheckedTitleButton extends RelativeLayout {

    private CircleCheckBox checkBox;
    private TextView titleView;

    public CheckedTitleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedTitleButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The layout must contain check_box and title, since every setter dereferences these fields.
     */
    protected void init(final Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.checked_title_button, this);

        checkBox = (CircleCheckBox) findViewById(R.id.check_box);
        titleView = (TextView) findViewById(R.id.title);

        // button background
        UiHelpers.setBackground(this, UiHelpers.createBackground(ContextCompat.getColor(context, R.color.button_background), true));

        invalidate();
    }

    public CheckedTitleButton setStyle(String tag, String text, float textSize, int popupColor, int uncheckedBorderColor) {
        checkBox.setCompactStyle(tag, text, textSize, popupColor, uncheckedBorderColor);
        return this;
    }

    public CheckedTitleButton setCheckedState(boolean checked, boolean updateText, boolean animate) {
        checkBox.setCheckedState(checked, updateText , animate);
        return this;
    }

    public CheckedTitleButton setShadowEnabled(boolean enable) {
        checkBox.setShadowEnabled(enable);
        return this;
    }

    public CheckedTitleButton setTitleResource(int resId) {
        titleView.setText(resId);
        return this;
    }

    public CircleCheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTextView() {
        return titleView;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Installs l on both the layout and the check box, so the listener may receive either
        // view.
        super.setOnClickListener(l);
        this.checkBox.setOnClickListener(l);
    }
}
