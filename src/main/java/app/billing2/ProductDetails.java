package app.billing2;

/**
 * One product as the billing service lists it: its SKU and the service's JSON of it.
 */
public class ProductDetails {

    private final String sku;
    private final String json;

    public ProductDetails(String sku, String json) {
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
