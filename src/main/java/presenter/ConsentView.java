package presenter;

/**
 * The onboarding screen as the consent presenter drives it.
 */
public interface ConsentView {

    void showContent();

    void loadConsentForm();

    void proceed();
}
