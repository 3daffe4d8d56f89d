package app.billing2;

/**
 * One purchase as the billing service reports it: its SKU and the service's JSON of it.
 */
public class PurchaseRecord {

    private final String sku;
    private final String json;

    public PurchaseRecord(String sku, String json) {
        this.sku = sku;
        this.json = json;
    }

    public String getSku() {
        return sku;
    }

    public String getJson() {
        return json;
    }
}
