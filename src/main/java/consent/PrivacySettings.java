/*
 * Stores the user's age, terms acceptance, consent version and consent status as a JSON model
 * persisted under the key PrivacySettings. The constructor loads saved data. readFromJson and
 * onLoadFallback both use -1 as the not-set value for age and version, with UNKNOWN as the status.
 * The boolean queries group the statuses into EEA, personalized and pending.
 */
package consent;

import app.json.PersistedJsonModel;

import org.json.JSONObject;

public class PrivacySettings extends PersistedJsonModel implements MutableConsent {
    private int age;
    private boolean termsAccepted;
    private int version;
    private PrivacyInfo.ConsentStatus consentStatus;

    public PrivacySettings() {
        loadFromSource();
    }

    /**
     * Setters only change fields and return this, so calls can be chained, for example
     * setAge(12).setTermsAccepted(true).
     */
    @Override
    public MutableConsent setAge(int age) {
        this.age = age;
        return this;
    }

    @Override
    public MutableConsent setConsentStatus(PrivacyInfo.ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
        return this;
    }

    @Override
    public MutableConsent setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
        return this;
    }

    @Override
    public MutableConsent setVersion(int version) {
        this.version = version;
        return this;
    }

    @Override
    protected String getKey() {
        return "PrivacySettings";
    }

    @Override
    public PrivacyInfo.ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    @Override
    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public boolean isEea() {
        return consentStatus == PrivacyInfo.ConsentStatus.UNKNOWN_EEA
                || consentStatus == PrivacyInfo.ConsentStatus.NON_PERSONALIZED_EEA
                || consentStatus == PrivacyInfo.ConsentStatus.PERSONALIZED_EEA;
    }

    @Override
    public boolean isPersonalized() {
        return consentStatus == PrivacyInfo.ConsentStatus.PERSONALIZED
                || consentStatus == PrivacyInfo.ConsentStatus.PERSONALIZED_EEA
                || consentStatus == PrivacyInfo.ConsentStatus.PERSONALIZED_TEMP;
    }

    /**
     * PERSONALIZED_TEMP counts as both pending and personalized.
     */
    @Override
    public boolean isPending() {
        return consentStatus == PrivacyInfo.ConsentStatus.UNKNOWN
                || consentStatus == PrivacyInfo.ConsentStatus.PERSONALIZED_TEMP;
    }

    @Override
    public void readFromJson(JSONObject json) {
        age = json.optInt("age", -1);
        termsAccepted = json.optBoolean("termsOfUseAccepted");
        version = json.optInt("version", -1);
        // Status is read as an ordinal and falls back to UNKNOWN's when absent; an ordinal outside
        // 0 to 5 makes values()[i] throw ArrayIndexOutOfBoundsException.
        int i = json.optInt("consentStatus", PrivacyInfo.ConsentStatus.UNKNOWN.ordinal());
        consentStatus = PrivacyInfo.ConsentStatus.values()[i];
    }

    @Override
    public boolean isUnknownEea() {
        return consentStatus == PrivacyInfo.ConsentStatus.UNKNOWN_EEA;
    }

    @Override
    public void onLoadFallback() {
        age = -1;
        termsAccepted = false;
        version = -1;
        consentStatus = PrivacyInfo.ConsentStatus.UNKNOWN;
    }

    /**
     * Accepts ages 0 to 15 only: 15 is valid, while 16 and the -1 not-set value are not.
     */
    @Override
    public boolean isAgeValid() {
        return age >= 0 && age < 16;
    }

    @Override
    public int getAge() {
        return age;
    }

    /**
     * consentStatus has to be non-null here because its ordinal is written; readFromJson and
     * onLoadFallback always set it, but setConsentStatus accepts any value.
     */
    @Override
    protected void writeToJson(JSONObject json) throws Throwable {
        json.put("age", age);
        json.put("termsOfUseAccepted", termsAccepted);
        json.put("version", version);
        json.put("consentStatus", consentStatus.ordinal());
    }

    /**
     * -1 is the not-set marker from readFromJson and onLoadFallback, so any other value, even
     * another negative one, counts as having an age.
     */
    @Override
    public boolean hasAge() {
        return age != -1;
    }
}
