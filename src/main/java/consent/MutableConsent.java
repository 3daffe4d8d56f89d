/*
 * Consent state whose setters return MutableConsent, plus a reset operation.
 */
package consent;

public interface MutableConsent extends ConsentState<MutableConsent> {
    void reset();
}
