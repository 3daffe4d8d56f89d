/*
 * Declares the consent status values; PrivacySettings stores them by ordinal, so reordering them
 * changes what saved data means.
 */
package consent;

public class PrivacyInfo {
    public enum ConsentStatus {
        UNKNOWN,
        UNKNOWN_EEA,
        NON_PERSONALIZED_EEA,
        PERSONALIZED_EEA,
        PERSONALIZED,
        PERSONALIZED_TEMP,
    }
    public String getDescription () {
        return "";
    }
    public String getLabel() {
        return "";
    }
    public int getVersionCode() {
        return 0;
    }
}
