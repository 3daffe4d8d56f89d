/*
 * Vertical donation card that works like the horizontal one, but each of its three buttons is a
 * PurchaseButton showing the title, details and price of its action. initViews caches the header,
 * the details and the buttons, setProducts fills the buttons from list positions 0 to 2, and
 * clicks reach onProductClick in the base class. Body and footer text are not shown.
 */
package com.fenlavo.billing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.billing2.CardAction;
import com.quasadex.socialtags.R;
import util.ListUtils;

import java.util.List;

public class DonateVerticalView extends BaseProductView {

    protected PurchaseButton firstButton;
    protected PurchaseButton secondButton;
    protected PurchaseButton thirdButton;

    protected TextView headerView;
    protected TextView detailsView;

    public DonateVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void resetSelection() {
        // All three buttons start unchecked, so no amount is preselected.
        firstButton.setChecked(false);
        secondButton.setChecked(false);
        thirdButton.setChecked(false);
    }

    @Override
    protected void initViews() {
        setOrientation(VERTICAL);
        View view = inflate(getContext(), R.layout.view_actions_vertical, this);
        headerView = (TextView) view.findViewById(R.id.header);
        detailsView = (TextView) view.findViewById(R.id.details);

        firstButton = (PurchaseButton) view.findViewById(R.id.action_first);
        secondButton = (PurchaseButton) view.findViewById(R.id.action_second);
        thirdButton = (PurchaseButton) view.findViewById(R.id.action_third);
    }

    protected void bindButton(PurchaseButton button, final CardAction product) {
        if (product == null || product.isHidden()) {
            // A null or hidden action collapses its slot; the VISIBLE below reverses a GONE from
            // an earlier bind.
            button.setVisibility(GONE);
            return;
        }
        button.setVisibility(VISIBLE);
        setupButton(button, product);
    }

    protected void setupButton(PurchaseButton button, final CardAction product) {
        // setProduct fills the three texts and sizes the price, and the new click listener
        // replaces any earlier one.
        button.setProduct(product);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onProductClick(view, product);
            }
        });
    }

    @Override
    public void setBody(CharSequence text) {

    }

    @Override
    public void setDetails(CharSequence text) {
        detailsView.setText(text);
    }

    @Override
    public void setFooter(CharSequence text) {

    }

    @Override
    public void setHeader(CharSequence text) {
        headerView.setText(text);
    }

    @Override
    public void setProducts(List<CardAction> products) {
        // Entries past index 2 are never shown. All three lookups are bound even when they are
        // null, so actions left from a previous bind are hidden.
        CardAction firstProduct = ListUtils.getOrNull(products, 0);
        CardAction secondProduct = ListUtils.getOrNull(products, 1);
        CardAction thirdProduct = ListUtils.getOrNull(products, 2);

        bindButton(firstButton, firstProduct);
        bindButton(secondButton, secondProduct);
        bindButton(thirdButton, thirdProduct);
    }
}
