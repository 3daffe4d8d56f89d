package app.billing2;

import org.json.JSONObject;

/**
 * One product on a paywall card, as the billing service lists it (its JSON: title, description,
 * price, type), placed in the card's slot parentId. Without the service's listing it is hidden;
 * once bought it can't be bought again.
 */
public class CardAction {

    private final String sku;
    private final int parentId;
    private final JSONObject json;
    private final boolean purchased;

    public CardAction(String sku, int parentId, ProductDetails details, boolean purchased) {
        this.sku = sku;
        this.parentId = parentId;
        this.json = details != null ? parse(details.getJson()) : null;
        this.purchased = purchased;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private String get(String key) {
        return json != null ? json.optString(key) : "";
    }

    public String getSku() {
        return sku;
    }

    public int getParentId() {
        return parentId;
    }

    public boolean isHidden() {
        return json == null;
    }

    public boolean isPurchasable() {
        return !isHidden() && !purchased;
    }

    public boolean isSubscription() {
        return "subs".equals(get("type"));
    }

    /**
     * The service names no account that may not buy, so no product is restricted.
     */
    public boolean isRestricted() {
        return false;
    }

    /**
     * Why a product that can't be bought is shown anyway; none here, so its tap only shakes it.
     */
    public String getMessage() {
        return null;
    }

    /**
     * The service gives no badge text (such as a discount), so no product shows one.
     */
    public boolean hasBadge() {
        return false;
    }

    public CharSequence getBadge() {
        return null;
    }

    public CharSequence getTitle() {
        return get("title");
    }

    public CharSequence getDetails() {
        return get("description");
    }

    public CharSequence getPrice() {
        return get("price");
    }
}
