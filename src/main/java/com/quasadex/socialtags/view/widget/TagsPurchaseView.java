/*
 * Resets the purchase view's three buttons so the first and third are checked with white text and
 * the second is unchecked; the second button's text colour is left as it was.
 */
package com.quasadex.socialtags.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.fenlavo.billing.widget.PurchaseView;

public class TagsPurchaseView extends PurchaseView {

    public TagsPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void resetSelection() {
        firstButton.setTextColor(Color.WHITE);
        thirdButton.setTextColor(Color.WHITE);

        firstButton.setChecked(true);
        secondButton.setChecked(false);
        thirdButton.setChecked(true);
    }
}
