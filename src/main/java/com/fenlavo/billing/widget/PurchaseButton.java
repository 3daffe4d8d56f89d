/*
 * Checkable container that shows one action as a title, details, a price and a divider. initViews
 * inflates the layout into this view and caches the four text views, setProduct writes an action's
 * texts and picks the price text size, and setTextColor recolors all four together. The getters
 * expose the cached views to callers that style them.
 */
package com.fenlavo.billing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fenlavo.view.widget.shaper.CheckedContainer;

import app.billing2.CardAction;
import com.quasadex.socialtags.R;
import util.StringUtils;

public class PurchaseButton extends CheckedContainer {

    protected TextView titleTextView;
    protected TextView detailsTextView;
    protected TextView priceTextView;
    protected TextView dividerTextView;

    public PurchaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context) {

        // Inflated with this view as the root, so the children attach to the button itself.
        View view = inflate(context, R.layout.view_purchase_button, this);

        titleTextView = (TextView) view.findViewById(R.id.button_title);
        detailsTextView = (TextView) view.findViewById(R.id.button_details);
        priceTextView = (TextView) view.findViewById(R.id.button_price);
        dividerTextView = (TextView) view.findViewById(R.id.button_divider);
    }

    public TextView getDetailsTextView() {
        return detailsTextView;
    }

    public TextView getDividerTextView() {
        return dividerTextView;
    }

    public TextView getPriceTextView() {
        return priceTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setProduct(CardAction product) {
        titleTextView.setText(product.getTitle());
        detailsTextView.setText(product.getDetails());
        CharSequence price = product.getPrice();

        // getDimension returns pixels, hence COMPLEX_UNIT_PX below. A price that
        // StringUtils.isLong accepts gets the dialogMargin size, and any other price gets the
        // dialogPadding size.
        float textSize;
        if (StringUtils.isLong(price)) {
            textSize = getResources().getDimension(R.dimen.dialogMargin);
        } else {
            textSize = getResources().getDimension(R.dimen.dialogPadding);
        }
        priceTextView.setText(price);
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * This also tints the divider so it matches the texts; PurchaseView uses it to make its
     * preselected button white.
     */
    public void setTextColor(int color) {
        titleTextView.setTextColor(color);
        detailsTextView.setTextColor(color);
        priceTextView.setTextColor(color);
        dividerTextView.setTextColor(color);
    }
}
