/*
 * Describes read and write access to a user's privacy consent; the self-referencing type parameter
 * lets each setter return the implementing type, so calls can be chained.
 */
package consent;

public interface ConsentState<S extends ConsentState> {
    PrivacyInfo.ConsentStatus getConsentStatus();
    int getAge();
    int getVersion();
    /**
     * Whether the user has accepted the Terms Of Use.
     */
    boolean isTermsAccepted();
    boolean isPending();
    boolean isUnknownEea();
    boolean isEea();
    boolean hasAge();
    boolean isAgeValid();
    boolean isPersonalized();

    S setConsentStatus(PrivacyInfo.ConsentStatus consentStatus);
    S setTermsAccepted(boolean accepted);
    S setVersion(int v);
    S setAge(int age);

}
