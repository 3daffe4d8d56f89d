/*
 * Checked button that inflates the ad call-to-action layout into itself and starts in the checked
 * state once the base class has set it up.
 */
package com.quasadex.socialtags.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;

public class AdActionButton extends CheckedButton {

    public AdActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        // This runs after super.initView, so the base setup cannot reset it, and the ad action
        // starts checked.
        setChecked(true);
    }

    @Override
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_ad_action, this);
        // textView is the base-class field, so binding it here points the base text handling at
        // the call-to-action label.
        textView = findViewById(R.id.ad_call_to_action);
    }
}
