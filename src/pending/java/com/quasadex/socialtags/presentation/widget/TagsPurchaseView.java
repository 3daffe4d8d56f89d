/*
 * Purchase view styled for the tags app. The first and third options get white text and start
 * checked, while the second starts unchecked, whatever the base class set.
 */
package com.quasadex.socialtags.presentation.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.fenlavo.billing.widget.PurchaseView;

public class TagsPurchaseView extends PurchaseView {

    public TagsPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // Only the first and third options are recoloured; the second keeps the base-class text
        // colour.
        firstOptionView.setTextColor(Color.WHITE);
        thirdOptionView.setTextColor(Color.WHITE);

        // force to check
        firstOptionView.setChecked(true);
        secondOptionView.setChecked(false);
        thirdOptionView.setChecked(true);
    }
}
