package app.billing;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.billing2.ProductDetails;
import app.billing2.PurchaseRecord;
import util.ClassUtils;

/**
 * The purchases of the app: online, as the billing service last reported them, and local, the
 * copy of that report kept in the preferences for when the service can't be asked.
 */
public final class PurchaseStore {

    private static final String LOCAL_KEY = "purchases";
    private static final PurchaseStore instance = new PurchaseStore();

    private final Map<String, ProductDetails> skuDetails = new HashMap<>();
    private final Map<String, PurchaseRecord> purchases = new HashMap<>();
    private final Set<String> localPurchases = new HashSet<>();
    private Set<?> whiteList = Collections.emptySet();
    private Set<?> blackList = Collections.emptySet();

    public static PurchaseStore getInstance() {
        return instance;
    }

    /**
     * Reads the local copy of the purchases.
     */
    public synchronized void initSkus() {
        localPurchases.clear();
        final String stored = ClassUtils.getInstance().prefs().getString(LOCAL_KEY, "");
        if (!TextUtils.isEmpty(stored)) {
            localPurchases.addAll(Arrays.asList(TextUtils.split(stored, ",")));
        }
    }

    /**
     * The accounts the server settings list; the purchases reported here carry no account.
     */
    public synchronized void setLists(Set<?> white, Set<?> black) {
        whiteList = white != null ? white : Collections.emptySet();
        blackList = black != null ? black : Collections.emptySet();
    }

    /**
     * Takes the billing service's report of the purchases, and keeps a local copy of it.
     */
    public synchronized void setPurchases(Map<String, PurchaseRecord> report) {
        purchases.clear();
        purchases.putAll(report);
        localPurchases.clear();
        localPurchases.addAll(report.keySet());
        ClassUtils.getInstance().prefs().putString(LOCAL_KEY, TextUtils.join(",", localPurchases));
    }

    /**
     * Takes the billing service's list of the products it offers.
     */
    public synchronized void setSkuDetails(Map<String, ProductDetails> products) {
        skuDetails.clear();
        skuDetails.putAll(products);
    }

    public synchronized boolean isOnlinePurchased(String sku) {
        return purchases.containsKey(sku);
    }

    public synchronized boolean isLocalPurchased(String sku) {
        return localPurchases.contains(sku);
    }

    public synchronized boolean isPurchased(String sku) {
        return isOnlinePurchased(sku) || isLocalPurchased(sku);
    }

    /**
     * No earlier paid edition hands a purchase over to this one.
     */
    public boolean hasLegacy() {
        return false;
    }

    public synchronized Map<String, ProductDetails> copySkuDetails() {
        return new HashMap<>(skuDetails);
    }

    public synchronized Map<String, PurchaseRecord> copyPurchases() {
        return new HashMap<>(purchases);
    }
}
