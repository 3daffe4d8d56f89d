/*
 * Common contract for ad configuration values such as loading delay, frequency, ages and consent
 * flags; accept lets one implementation copy the values of another.
 */
package com.fenlavo.ads.model;

import app.json.Consumer;

public interface ConfigSettings extends Consumer<ConfigSettings> {

    void setAdLoadingDelay(int delay);

    int getFrequency();

    void setUserAge(int age);

    int getMinAllowedAge();

    void setUserInEea(Boolean userInEEA);

    Boolean getUserInEea();

    int getUserAge();

    Boolean getPersonalizationAllowed();

    void setPersonalizationAllowed(Boolean allowed);

    Boolean getUseMaxAdContentRating();

    int getAdLoadingDelay();

    int getAdultAge();
}
