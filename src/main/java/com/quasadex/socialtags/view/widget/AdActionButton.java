/*
 * A checked button whose content is inflated from the ad call-to-action layout and which always
 * starts checked; the inherited text field is pointed at that layout's label.
 */
package com.quasadex.socialtags.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;

public class AdActionButton extends CheckedButton {
    public AdActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);
        // Set after the base attribute handling, so the button ends up checked no matter what that
        // step applied.
        setChecked(true);
    }

    @Override
    protected void initViews(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.layout_ad_action, this);

        textView = (TextView) findViewById(R.id.ad_call_to_action);
    }
}
