package app.billing;

/**
 * The app's billing as its screens ask it: which features the purchases enable, and which
 * products the billing service offers.
 */
public abstract class ProductItemProvider {

    public boolean showDiscount() {
        return false;
    }

    public abstract PurchaseDataSource getDataSource();

    /**
     * Feature numbers as EntitlementChecker answers them: 2 ad-free, 4 subscription, 8 ads shown,
     * 9 any premium purchase, and so on.
     */
    public boolean isPurchased(int feature) {
        return getDataSource().isEnabled(feature);
    }

    /**
     * A SKU is valid when the billing service lists it among the products.
     */
    public boolean isValid(String sku) {
        return PurchaseStore.getInstance().copySkuDetails().containsKey(sku);
    }
}
