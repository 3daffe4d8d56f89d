/*
 * Ad configuration with fixed in-code defaults. Its setters ignore out-of-range or null input
 * instead of storing it. accept copies another ConfigSettings through those setters, so invalid
 * source values leave the current ones in place. The Boolean getters never return null.
 */
package com.fenlavo.ads.model;

public class DefaultConfigSettings implements ConfigSettings {

    /**
     * Through their setters, the delay is kept at 10 or more and the frequency at 30 or more; an
     * age of -1 means unknown.
     */
    private int adLoadingDelay = 10;
    private int userAge = -1;
    private int minAllowedAge = -1;
    private int adultAge = 21;
    private Boolean userInEea = false;
    private Boolean personalizationAllowed = true;
    private Boolean useMaxAdContentRating = false;
    private int frequency = 30;

    public DefaultConfigSettings() {
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setUserAge(int userAge) {
        // Negative ages are ignored; for example, -1 from a JsonConfigSettings source keeps the
        // current value.
        if (userAge > -1) {
            this.userAge = userAge;
        }
    }

    @Override
    public int getMinAllowedAge() {
        return minAllowedAge;
    }

    @Override
    public void setUserInEea(Boolean userInEEA) {
        if (userInEEA != null) {
            this.userInEea = userInEEA;
        }
    }

    public void setAdultAge(int adultAge) {
        // Values of 14 or lower are ignored, so -1 keeps 21.
        if (adultAge > 14) {
            this.adultAge = adultAge;
        }
    }

    @Override
    public Boolean getUserInEea() {
        return userInEea == null ? false : userInEea;
    }

    @Override
    public int getUserAge() {
        return userAge;
    }

    @Override
    public Boolean getPersonalizationAllowed() {
        return personalizationAllowed == null ? true : personalizationAllowed;
    }

    @Override
    public Boolean getUseMaxAdContentRating() {
        return useMaxAdContentRating == null ? false : useMaxAdContentRating;
    }

    public void setFrequency(int value) {
        // Example: 5 becomes 30, and 45 stays 45.
        this.frequency = Math.max(value, 30);
    }

    @Override
    public int getAdultAge() {
        return adultAge;
    }

    public void setMinAllowedAge(int minAllowedAge) {
        if (minAllowedAge > -1) {
            this.minAllowedAge = minAllowedAge;
        }
    }

    public void setUseMaxAdContentRating(Boolean useMaxAdContentRating) {
        if (useMaxAdContentRating != null) {
            this.useMaxAdContentRating = useMaxAdContentRating;
        }
    }

    @Override
    public void accept(ConfigSettings settings) {
        if (settings == null) {
            return;
        }
        // Example: from a JsonConfigSettings after reset, the delay stays 10 and the frequency 30,
        // ages of -1 are skipped, and the null flags keep false, true and false.
        setAdLoadingDelay(settings.getAdLoadingDelay());
        setUserAge(settings.getUserAge());
        setMinAllowedAge(settings.getMinAllowedAge());
        setAdultAge(settings.getAdultAge());
        setUserInEea(settings.getUserInEea());
        setPersonalizationAllowed(settings.getPersonalizationAllowed());
        setUseMaxAdContentRating(settings.getUseMaxAdContentRating());
        setFrequency(settings.getFrequency());
    }

    @Override
    public void setPersonalizationAllowed(Boolean allowed) {
        if (allowed != null) {
            this.personalizationAllowed = allowed;
        }
    }

    @Override
    public void setAdLoadingDelay(int delay) {
        this.adLoadingDelay = Math.max(delay, 10);
    }

    @Override
    public int getAdLoadingDelay() {
        return adLoadingDelay;
    }
}
