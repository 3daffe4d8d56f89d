package app.billing;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Map;

import app.billing2.CardAction;
import app.billing2.ProductCard;
import app.billing2.ProductDetails;
import com.quasadex.socialtags.R;
import util.StringUtils;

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

    /**
     * The paywall's cards by the feature they unlock. Card 4 offers the subscriptions that
     * EntitlementChecker counts for feature 4, the monthly one in slot 7 and the annual one in
     * slot 6, with what the billing service lists for them (title, price); a product it does not
     * list is hidden, and so is a card without any.
     */
    public SparseArray<ProductCard> getItems() {
        final PurchaseStore store = PurchaseStore.getInstance();
        final Map<String, ProductDetails> details = store.copySkuDetails();
        final SparseArray<ProductCard> cards = new SparseArray<>();
        cards.put(4, new ProductCard(StringUtils.getString(R.string.paywall_header),
                StringUtils.getString(R.string.paywall_details),
                StringUtils.getString(R.string.paywall_body),
                StringUtils.getString(R.string.paywall_footer),
                Arrays.asList(
                        new CardAction("subs_monthly", 7, details.get("subs_monthly"), store.isPurchased("subs_monthly")),
                        new CardAction("subs_annual", 6, details.get("subs_annual"), store.isPurchased("subs_annual")))));
        return cards;
    }

    /**
     * The SKU to buy for a product: the product's own.
     */
    public String mapSku(String sku, boolean subscription) {
        return sku;
    }
}
