/*
 * Purchase card with a header, details, body and footer, three PurchaseButtons and one shared
 * badge. initViews inflates the layout and bindViews caches the children. setProducts routes each
 * action to a button by its parent id, setupButton fills that button and shows or hides the badge,
 * and empty texts collapse their views. The third button starts checked, with white text.
 */
package com.fenlavo.billing.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.billing2.CardAction;
import com.quasadex.socialtags.R;
import util.StringUtils;

import java.util.List;

public class PurchaseView extends BaseProductView {

    protected PurchaseButton firstButton;
    protected PurchaseButton secondButton;
    protected PurchaseButton thirdButton;

    protected TextView headerView;
    protected TextView detailsView;
    protected TextView bodyView;
    protected TextView footerView;

    protected TextView badgeView;
    protected AnimatorSet badgeAnimator;

    public PurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PurchaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void resetSelection() {
        // Only the third button's color is set here; the other buttons' text colors are left
        // unchanged.
        thirdButton.setTextColor(Color.WHITE);
        secondButton.setChecked(false);
        thirdButton.setChecked(true);
        firstButton.setChecked(false);
    }

    @Override
    protected void initViews() {
        setOrientation(VERTICAL);
        View parent = inflate(getContext(), R.layout.view_purchase, this);
        bindViews(parent);
    }

    protected void bindButton(PurchaseButton button, final CardAction product) {
        if (product == null || product.isHidden()) {
            button.setVisibility(GONE);
            return;
        }
        button.setVisibility(VISIBLE);
        setupButton(button, product);
    }

    protected void bindViews(View view) {
        headerView = (TextView) view.findViewById(R.id.header);
        detailsView = (TextView) view.findViewById(R.id.details);
        bodyView = (TextView) view.findViewById(R.id.body);
        footerView = (TextView) view.findViewById(R.id.footer);

        firstButton = (PurchaseButton) view.findViewById(R.id.purchase_first);
        secondButton = (PurchaseButton) view.findViewById(R.id.purchase_second);
        thirdButton = (PurchaseButton) view.findViewById(R.id.purchase_third);

        badgeView = (TextView) view.findViewById(R.id.badge);
    }

    protected void setupButton(PurchaseButton button, final CardAction product) {
        button.setProduct(product);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onProductClick(view, product);
            }
        });
        // The badge is one view shared by all buttons, so each bind overwrites it. If an action
        // with id 7 and a badge is bound first and an action with id 3 and no badge is bound after
        // it, the badge ends up GONE.
        if (product.hasBadge()) {
            // Ancestors stop clipping so that the badge can draw past their bounds.
            ViewUtils.setClipEnabled(badgeView, false);
            badgeView.setVisibility(VISIBLE);
            CharSequence badge = product.getBadge();
            badgeView.setText(badge);
            // A running animation is kept. The badge text above has already been updated; only the
            // animator is not rebuilt.
            if (badgeAnimator != null && badgeAnimator.isRunning()) {
                return;
            }
            badgeAnimator = ui.ViewUtils.createPulseAnimator(1500L, badgeView);
            // The new animation begins 300 ms after start() is called.
            badgeAnimator.setStartDelay(300L);
            badgeAnimator.start();
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    @Override
    public void setBody(CharSequence text) {
        // Empty or null text collapses the view so no blank line remains, and VISIBLE restores the
        // view after an earlier GONE.
        if (TextUtils.isEmpty(text)) {
            bodyView.setVisibility(GONE);
        } else {
            bodyView.setVisibility(VISIBLE);
            bodyView.setText(text);
        }
    }

    @Override
    public void setDetails(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            detailsView.setVisibility(GONE);
        } else {
            detailsView.setVisibility(VISIBLE);
            detailsView.setText(text);
        }
    }

    @Override
    public void setFooter(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            footerView.setVisibility(GONE);
        } else {
            footerView.setVisibility(VISIBLE);
            // Link movement makes the footer's links clickable. toString drops any spans on the
            // input before the text is passed to setLinkText.
            footerView.setMovementMethod(LinkMovementMethod.getInstance());
            StringUtils.setLinkText(footerView, text.toString());
        }
    }

    @Override
    public void setHeader(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            headerView.setVisibility(GONE);
        } else {
            headerView.setVisibility(VISIBLE);
            headerView.setText(text);
        }
    }

    @Override
    public void setProducts(List<CardAction> products) {
        // Actions are routed by parent id, not by list position: 7 goes to the first button, 3 to
        // the second and 6 to the third, and any other id is skipped. A repeated id rebinds the
        // same button, so the later action wins. A button with no matching action keeps its
        // earlier state, and the list must not be null.
        for (CardAction product : products) {
            int parentId = product.getParentId();
            if (parentId == 7) {
                bindButton(firstButton, product);
            } else if (parentId == 3) {
                bindButton(secondButton, product);
            } else if (parentId == 6) {
                bindButton(thirdButton, product);
            }
        }
    }
}
