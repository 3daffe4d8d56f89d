// Stand-in for the Google Play Billing service behind the app's billing facade (the Play Store's
// billing can't be had on this machine). It connects at once and answers unpaid: the account holds
// no purchases and offers no products. Only a test may put a purchase on the account, with
// recordPurchaseForTest; the purchase is then reported to the app's PurchaseStore as the service's
// purchase-update push would report it.
package app.billing;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.billing2.PurchaseRecord;
import app.helper.AnalyticsTracker;

public class BillingFacade {

    private static final Map<String, PurchaseRecord> account = new HashMap<>();

    private final BillingListener listener;

    private BillingFacade(Builder builder) {
        this.listener = builder.listener;
    }

    public static Builder builder(Context context, AnalyticsTracker tracker) {
        return new Builder();
    }

    /**
     * Billing is available. With connect, the account's purchases go to the PurchaseStore and the
     * listener hears the connection: onRetry, then onConnected.
     */
    public boolean isSupported(boolean connect) {
        if (connect) {
            reportPurchases();
            if (listener != null) {
                listener.onRetry(new RetryPolicy());
                listener.onConnected();
            }
        }
        return true;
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

    public static class Builder {
        private BillingListener listener;

        /**
         * The stand-in offers no products, so it has none to check.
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
