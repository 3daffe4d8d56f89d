package app.billing;

/**
 * The purchases as a purchase source last saw them, handed to the listeners of a purchase update.
 */
public interface PurchaseDataSource {

    /**
     * Whether the purchases enable a feature, numbered as EntitlementChecker numbers its queries.
     */
    boolean isEnabled(int feature);
}
