/*
 * Base for product card views: construction inflates the children through initViews and then
 * applies the default selection, bindContent routes a card's texts and actions to the abstract
 * setters, and clicks come back through onProductClick to the listener set by setBuyRequest.
 */
package com.fenlavo.billing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ui.ViewUtils;
import app.billing2.CardAction;
import app.billing2.ProductCard;

import java.util.List;

public abstract class BaseProductView extends LinearLayout {

    /**
     * Null until setBuyRequest is called; both notify paths check it first.
     */
    protected OnBuyRequestListener listener;

    public interface OnBuyRequestListener {

        void onBuyRequest(CardAction product);
    }

    public BaseProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs before subclass field initializers, so fields that initViews fills must not
        // declare initializers, which would reset them afterwards.
        initialize();
    }

    protected abstract void resetSelection();

    protected void initialize() {
        initViews();
        // Must follow initViews, since the subclasses' resetSelection uses the buttons that
        // initViews looks up.
        resetSelection();
    }

    protected abstract void initViews();

    /**
     * A purchasable action gets the click animation and a listener call. An unpurchasable action
     * with an empty message gets only the plain animation and no listener call. An unpurchasable
     * action with a message gets only the listener call, and the listener can read the message
     * from the product.
     */
    protected void onProductClick(View view, CardAction product) {
        String purchaseError = product.getMessage();

        if (product.isPurchasable()) {
            ViewUtils.animateClick(view);

            if (listener != null) {
                listener.onBuyRequest(product);
            }
        } else if (TextUtils.isEmpty(purchaseError)) {
            ViewUtils.animate(view);
        } else {
            if (listener != null) {
                listener.onBuyRequest(product);
            }
        }
    }

    public boolean bindContent(ProductCard productCard) {
        // A null or hidden card returns false, and the previous content stays in place.
        if (productCard == null || productCard.isHidden()) {
            return false;
        }
        setHeader(productCard.getHeader());
        setDetails(productCard.getDetails());
        setBody(productCard.getBody());
        setFooter(productCard.getFooter());
        setProducts(productCard.getProducts());
        return true;
    }

    public abstract void setBody(CharSequence text);

    public void setBuyRequest(OnBuyRequestListener l) {
        this.listener = l;
    }

    public abstract void setDetails(CharSequence text);

    public abstract void setFooter(CharSequence text);

    public abstract void setHeader(CharSequence text);

    public abstract void setProducts(List<CardAction> products);
}
