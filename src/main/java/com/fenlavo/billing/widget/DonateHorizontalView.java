/*
 * Donation card with three price-only buttons in a horizontal layout. initViews caches the header,
 * the details and three CheckedButtons, setProducts fills the buttons from the first three list
 * positions, and each click passes its action to onProductClick in the base class. Body and footer
 * text are not shown by this layout.
 */
package com.fenlavo.billing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenlavo.view.widget.shaper.CheckedButton;

import app.billing2.CardAction;
import com.quasadex.socialtags.R;
import util.ListUtils;

import java.util.List;

public class DonateHorizontalView extends BaseProductView {

    protected CheckedButton firstButton;
    protected CheckedButton secondButton;
    protected CheckedButton thirdButton;

    protected TextView headerView;
    protected TextView detailsView;

    public DonateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void resetSelection() {
        // There is no default choice, so all three buttons start unchecked.
        firstButton.setChecked(false);
        secondButton.setChecked(false);
        thirdButton.setChecked(false);
    }

    @Override
    protected void initViews() {
        setOrientation(VERTICAL);

        View view = inflate(getContext(), R.layout.view_actions_horizontal, this);

        headerView = (TextView) view.findViewById(R.id.header);
        detailsView = (TextView) view.findViewById(R.id.details);

        firstButton = (CheckedButton) view.findViewById(R.id.action_first);
        secondButton = (CheckedButton) view.findViewById(R.id.action_second);
        thirdButton = (CheckedButton) view.findViewById(R.id.action_third);
    }

    protected void bindButton(CheckedButton button, final CardAction product) {
        if (product == null || product.isHidden()) {
            // GONE collapses the slot so it takes no space; the VISIBLE below undoes a GONE left
            // by an earlier bind.
            button.setVisibility(GONE);
            return;
        }
        button.setVisibility(VISIBLE);
        setupButton(button, product);
    }

    protected void setupButton(CheckedButton button, final CardAction product) {
        button.setButtonText(product.getPrice());
        // setOnClickListener replaces the earlier listener, so rebinding does not stack handlers;
        // the click uses the product captured here.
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
        // Only positions 0 to 2 are read, so a longer list shows its first three entries. A
        // position that yields null or a hidden action hides its button.
        CardAction firstProduct = ListUtils.getOrNull(products, 0);
        CardAction secondProduct = ListUtils.getOrNull(products, 1);
        CardAction thirdProduct = ListUtils.getOrNull(products, 2);

        bindButton(firstButton, firstProduct);
        bindButton(secondButton, secondProduct);
        bindButton(thirdButton, thirdProduct);
    }
}
