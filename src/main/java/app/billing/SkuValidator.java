package app.billing;

/**
 * Tells the billing facade which SKUs belong to the app.
 */
public interface SkuValidator {
    boolean isValid(String sku);
}
