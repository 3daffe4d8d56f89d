/*
 * Row built from its layout, with a CheckedIcon and a title, and given a pressed-state background
 * at construction. A click on the row and a click on the icon go to one listener. setTitle returns
 * the view so calls can be chained.
 */
package com.fenlavo.view.widget.shaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasadex.socialtags.R;

import ui.UiHelpers;

public class CheckedIconTitleButton
        extends RelativeLayout {

    protected CheckedIcon checkBox;
    protected TextView textView;

    public CheckedIconTitleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedIconTitleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init runs inside the constructor, so a subclass override runs before that subclass's own
        // field initializers.
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_checked_icon_title_button, this);

        checkBox = findViewById(R.id.check_box);
        textView = findViewById(R.id.title);

        // set default background
        UiHelpers.setBackground(CheckedIconTitleButton.this,
                UiHelpers.createBackground(ContextCompat.getColor(context, R.color.pressed_background), true));

        invalidate();
    }

    public CheckedIconTitleButton setTitle(int titleId) {
        textView.setText(titleId);
        // Returns this so the title setup can be chained onto further calls.
        return this;
    }

    public CheckedIcon getCheckBox() {
        return checkBox;
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);

        // The listener is also set on the icon, so a tap on it gives the same callback as a tap on
        // the row.
        checkBox.setOnClickListener(l);
    }
}
