// Stand-in for the Google Play Billing service behind the app's billing facade (the Play Store's
// billing can't be had on this machine). It connects at once and answers unpaid: the account holds
// no purchases. It lists a stand-in product list (the two subscriptions the app knows, with
// made-up prices, each titled as a stand-in), so the paywall has something to show; a purchase
// flow never completes: it ends with the service-unavailable error (code 2). Only a test may put
// a purchase on the account, with recordPurchaseForTest; the purchase is then reported to the
// app's PurchaseStore as the service's purchase-update push would report it.
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.billing2.ProductDetails;
import app.billing2.PurchaseRecord;
import app.helper.AnalyticsTracker;

public class BillingFacade {

    private static final Map<String, PurchaseRecord> account = new HashMap<>();

    private BillingListener listener;

    private BillingFacade(Builder builder) {
        this.listener = builder.listener;
    }

    public static Builder builder(Context context, AnalyticsTracker tracker) {
        return new Builder();
    }

    /**
     * Billing (with subscriptions, if asked) is available. The facade connects at once: the
     * products it offers and the account's purchases go to the PurchaseStore, and the listener
     * hears onSkuDetailsUpdated, onRetry, then onConnected.
     */
    public boolean isSupported(boolean subscriptions) {
        reportProducts();
        reportPurchases();
        if (listener != null) {
            listener.onSkuDetailsUpdated();
            listener.onRetry(new RetryPolicy());
            listener.onConnected();
        }
        return true;
    }

    /**
     * A subscription's purchase flow: the stand-in's service can't take payments, so it ends
     * with the service-unavailable error and nothing is bought.
     */
    public void launchPurchase(String sku, String purchaseSku, Activity activity) {
        reportUnavailable();
    }

    /**
     * A one-time product's purchase flow; ends as launchPurchase does.
     */
    public void launchSubscription(String sku, Activity activity) {
        reportUnavailable();
    }

    /**
     * The store's page of the account's subscriptions; the stand-in has no store to open.
     */
    public void openSubscriptionSettings(String sku, Activity activity) {
        reportUnavailable();
    }

    /**
     * No purchase flow of the stand-in starts an activity, so no result is its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() {
        listener = null;
    }

    private void reportUnavailable() {
        if (listener != null) {
            listener.onError(new BillingException(2, "Billing service unavailable"));
        }
    }

    /**
     * For tests only: puts a purchase of the SKU on the account and reports the account's purchases.
     */
    public static void recordPurchaseForTest(String sku) {
        try {
            final JSONObject json = new JSONObject().put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis());
            synchronized (account) {
                account.put(sku, new PurchaseRecord(sku, json.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reportPurchases();
    }

    /**
     * For tests only: empties the account and reports it.
     */
    public static void clearPurchasesForTest() {
        synchronized (account) {
            account.clear();
        }
        reportPurchases();
    }

    private static void reportPurchases() {
        synchronized (account) {
            PurchaseStore.getInstance().setPurchases(new HashMap<>(account));
        }
    }

    private static void reportProducts() {
        final Map<String, ProductDetails> products = new HashMap<>();
        putProduct(products, "subs_monthly", "Premium, monthly (stand-in)", "$1.99", "P1M");
        putProduct(products, "subs_annual", "Premium, yearly (stand-in)", "$9.99", "P1Y");
        PurchaseStore.getInstance().setSkuDetails(products);
    }

    private static void putProduct(Map<String, ProductDetails> products, String sku, String title,
                                   String price, String period) {
        try {
            final JSONObject json = new JSONObject().put("productId", sku).put("type", "subs")
                    .put("title", title).put("description", "Stand-in product: it can't be bought here")
                    .put("price", price).put("subscriptionPeriod", period);
            products.put(sku, new ProductDetails(sku, json.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private BillingListener listener;

        /**
         * The stand-in's products are all the app's, so it has none to check.
         */
        public Builder withValidator(SkuValidator validator) {
            return this;
        }

        public Builder withListener(BillingListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingFacade build() {
            return new BillingFacade(this);
        }
    }
}
