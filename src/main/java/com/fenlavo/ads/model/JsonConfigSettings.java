/*
 * ConfigSettings backed by JSON, where -1 marks an unset age and null marks an unset flag, unlike
 * DefaultConfigSettings, which keeps concrete defaults. readFromJson falls back to the same values
 * that reset assigns. toJson leaves out a delay of 10, user and adult ages below 0, and a
 * frequency of 0 or less; null flags vanish because put removes a key set to null. accept copies
 * another source through the setters, which clamp numbers but store flags as given.
 */
package com.fenlavo.ads.model;

import org.json.JSONObject;

import app.json.JsonSerializable;

public class JsonConfigSettings extends JsonSerializable implements ConfigSettings {

    private int adLoadingDelay;
    private int userAge;
    private int minAllowedAge;
    private int adultAge;
    private int frequency;
    /**
     * Null means not set, and the getters return null unchanged.
     */
    private Boolean userInEea;
    private Boolean personalizationAllowed;
    private Boolean useMaxAdContentRating;

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setUserAge(int userAge) {
        // Values below -1 become -1 (for example, -5), while 0 and higher are kept.
        this.userAge = Math.max(userAge, -1);
    }

    @Override
    public int getMinAllowedAge() {
        return minAllowedAge;
    }

    @Override
    public void setUserInEea(Boolean userInEEA) {
        this.userInEea = userInEEA;
    }

    @Override
    public Boolean getUserInEea() {
        return userInEea;
    }

    @Override
    public int getUserAge() {
        return userAge;
    }

    @Override
    public Boolean getPersonalizationAllowed() {
        return personalizationAllowed;
    }

    @Override
    public Boolean getUseMaxAdContentRating() {
        return useMaxAdContentRating;
    }

    @Override
    public int getAdultAge() {
        return adultAge;
    }

    @Override
    public void setPersonalizationAllowed(Boolean allowed) {
        this.personalizationAllowed = allowed;
    }

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        if (json != null) {
            // Missing keys fall back to the reset values. Values skip the setters' clamping, so a
            // delay of 3 stays 3 here but becomes 10 through setAdLoadingDelay.
            adLoadingDelay = json.optInt("adLoadingDelay", 10);
            userAge = json.optInt("userAge", -1);
            minAllowedAge = json.optInt("minAllowedAge", -1);
            // Defaults to -1 rather than DefaultConfigSettings' 21; that class ignores -1 in
            // accept, so its 21 stays.
            adultAge = json.optInt("adultAge", -1);
            frequency = json.optInt("frequency", 30);
            userInEea = optBoolean(json, "userInEea", null);
            personalizationAllowed = optBoolean(json, "personalizationAllowed", null);
            useMaxAdContentRating = optBoolean(json, "useMaxAdContentRating", null);
        }
    }

    @Override
    public JSONObject toJson() throws Throwable {
        JSONObject json = new JSONObject();
        try {
            if (adLoadingDelay != 10) {
                json.put("adLoadingDelay", adLoadingDelay);
            }
            if (userAge > -1) {
                json.put("userAge", userAge);
            }
            // Written every time, including -1.
            json.put("minAllowedAge", minAllowedAge);
            if (adultAge > -1) {
                json.put("adultAge", adultAge);
            }
            // A frequency of zero or less is left out; the default 30 is written.
            if (frequency > 0) {
                json.put("frequency", frequency);
            }
            // put with a null value removes the key, so unset flags are absent from the output.
            json.put("userInEea", userInEea);
            json.put("personalizationAllowed", personalizationAllowed);
            json.put("useMaxAdContentRating", useMaxAdContentRating);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return json;
    }

    /**
     * AdConfig.getConfig calls this on a new instance; the values match readFromJson's fallbacks.
     */
    protected void reset() {
        adLoadingDelay = 10;
        userAge = -1;
        minAllowedAge = -1;
        adultAge = -1;
        frequency = 30;
        userInEea = null;
        personalizationAllowed = null;
        useMaxAdContentRating = null;
    }

    public void setAdultAge(int adultAge) {
        this.adultAge = Math.max(adultAge, -1);
    }

    public void setFrequency(int value) {
        this.frequency = Math.max(value, 30);
    }

    public void setMinAllowedAge(int minAllowedAge) {
        this.minAllowedAge = Math.max(minAllowedAge, -1);
    }

    public void setUseMaxAdContentRating(Boolean useMaxAdContentRating) {
        this.useMaxAdContentRating = useMaxAdContentRating;
    }

    @Override
    public void setAdLoadingDelay(int delay) {
        this.adLoadingDelay = Math.max(delay, 10);
    }

    @Override
    public int getAdLoadingDelay() {
        return adLoadingDelay;
    }

    @Override
    public void accept(ConfigSettings settings) {
        if (settings == null) {
            return;
        }
        // Numbers are clamped by the setters, so a frequency of 0 becomes 30; flags, including
        // null, are copied as they are.
        setAdLoadingDelay(settings.getAdLoadingDelay());
        setUserAge(settings.getUserAge());
        setMinAllowedAge(settings.getMinAllowedAge());
        setAdultAge(settings.getAdultAge());
        setUserInEea(settings.getUserInEea());
        setPersonalizationAllowed(settings.getPersonalizationAllowed());
        setUseMaxAdContentRating(settings.getUseMaxAdContentRating());
        setFrequency(settings.getFrequency());
    }
}
