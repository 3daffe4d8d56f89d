package app.task;

import java.util.Map;

import app.billing.AbstractPurchaseSource;
import app.billing3.BaseBilling;
import locator.ServiceLocator;

/**
 * Determines whether premium features should be enabled at runtime from purchased SKUs and legacy purchases.
 * Results are derived from purchase records stored by AbstractPurchaseSource and applied to
 * different feature queries such as ad removal, subscription status or donation visibility.
 * The online flag from ServiceLocator decides which purchase records are consulted.
 */
public class EntitlementChecker extends AbstractPurchaseSource {

    /**
     * Indicates whether the current source is an ad free entitlement based on purchased SKUs
     *
     * @return true if the ad free or full version SKU is present otherwise false
     */
    protected boolean hasAdFree() {
        // Either SKU is enough. Both go through containsSku, so the online flag picks which record
        // set is read.
        return (containsSku("ad_free") || containsSku("full_version"));
    }

    /**
     * Indicates whether the current source represents a trial entitlement
     *
     * @return always false, this implementation grants no trial
     */
    protected boolean isTrial() {
        return false;
    }

    /**
     * Indicates whether the current entitlement includes a donation credit
     *
     * @return true when any of the donation SKUs is present otherwise false
     */
    protected boolean hasDonation() {
        // Donations never feed the ad free, full version or advertising results. They only answer
        // query 6.
        return (containsSku("donate_1") || containsSku("donate_2") || containsSku("donate_3"));
    }

    /**
     * Indicates whether any premium SKU is recorded as purchased in the purchase store
     * @return true when ad free, full version or a subscription SKU is purchased otherwise false
     */
    protected boolean hasAnyEntitlement() {
        // Unlike the other checks, this calls isPurchased directly and never consults the online
        // flag. Query 9 can therefore disagree with queries 2 and 4 for the same SKU.
        return getPurchaseStore().isPurchased("ad_free")
                || getPurchaseStore().isPurchased("full_version")
                || getPurchaseStore().isPurchased("subs_monthly")
                || getPurchaseStore().isPurchased("subs_annual");
    }

    /**
     * Indicates whether a subscription entitlement is present among the purchased SKUs
     *
     * @return true when the monthly or annual subscription SKU is present otherwise false
     */
    protected boolean hasSubscription() {
        return containsSku("subs_monthly")
                || containsSku("subs_annual");
    }

    /**
     * Indicates whether the current entitlement comes from a legacy purchase
     *
     * @return true when the legacy purchase flag is true otherwise false
     */
    protected boolean hasLegacyPurchase() {
        return getPurchaseStore().hasLegacy();
    }

    /**
     * Checks if a specific purchase SKU exists either locally or online depending on availability
     *
     * @param sku Product identifier to query within the stored purchases
     * @return true when the SKU is present for the active data source otherwise false
     */
    @Override
    public boolean containsSku(final String sku) {
        // The flag is read on every call, so each lookup follows the online state at that moment.
        if (ServiceLocator.get(BaseBilling.class).getDataStore().isNetworkAvailable(false)) {
            return getPurchaseStore().isOnlinePurchased(sku);
        } else {
            return getPurchaseStore().isLocalPurchased(sku);
        }
    }

    /**
     * Evaluates whether a requested feature is enabled based on the current entitlements
     *
     * @param request Identifier of the feature query, from 1 to 9
     * @return true when the feature should be considered active otherwise false
     */
    @Override
    protected boolean queryEnabled(final int request) {
        // Any request outside 1 to 9 matches no case and yields false.
        boolean flag = false;

        switch (request) {
            // always enabled
            case 1:
                flag = true;
                break;

            // ad free
            case 2:
                flag = (hasAdFree() || isTrial() || hasSubscription() || hasLegacyPurchase());
                break;

            // trial
            case 3:
                flag = isTrial();
                break;

            // subscription
            case 4:
                flag = hasSubscription();
                break;

            // legacy purchase
            case 5:
                flag = hasLegacyPurchase();
                break;

            // donation
            case 6:
                flag = hasDonation();
                break;

            // full version
            case 7:
                // The full_version SKU alone does not make this true. It only counts through
                // hasAdFree, in queries 2 and 8.
                flag = (isTrial() || hasSubscription() || hasLegacyPurchase());
                break;

            // advertising shown
            case 8:
                // This is the exact negation of query 2, so queries 2 and 8 always hold opposite
                // values.
                flag = (!hasAdFree() && !isTrial() && !hasSubscription() && !hasLegacyPurchase());
                break;
            // any premium purchase
            case 9:
                flag = hasAnyEntitlement();
                break;
        }

        return flag;
    }

    /**
     * Populates the cache with the current entitlement results so they can be reused later
     *
     * @param cache Map from query identifier to boolean result used across the app
     */
    @Override
    protected void fillCache(final Map<Integer, Boolean> cache) {
        // The keys and formulas here repeat queryEnabled case by case. A change to one needs the
        // same change to the other, or cached and live answers drift apart.
        final boolean donation = hasDonation();
        final boolean subs = hasSubscription();
        final boolean trial = isTrial();
        final boolean legacy = hasLegacyPurchase();
        final boolean adfree = hasAdFree();

        // Example: a legacy purchase alone gives 2 true, 7 true and 8 false.
        final boolean fulfilled = (adfree || trial || subs || legacy);
        final boolean advertise = !fulfilled;
        final boolean fullversion = (trial || subs || legacy);
        final boolean premium = hasAnyEntitlement();

        cache.put(1, Boolean.TRUE);
        cache.put(2, fulfilled);
        cache.put(3, trial);
        cache.put(4, subs);
        cache.put(5, legacy);
        cache.put(6, donation);
        cache.put(7, fullversion);
        cache.put(8, advertise);
        cache.put(9, premium);
    }

}
