// Stand-in for the Google Mobile Ads SDK (play-services-ads; no served version has the API the app
// calls): a plain stand-in for an ad service this machine does not have. It reaches no network.
// RequestConfiguration: the settings every request would carry.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class RequestConfiguration {

    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    /**
     * The stub keeps these values but has no getters, unlike the SDK's class, which offers a
     * getter for each of them.
     */
    private final List<String> testDeviceIds;
    private final String maxAdContentRating;
    private final int tagForUnderAgeOfConsent;
    private final int tagForChildDirectedTreatment;

    private RequestConfiguration(Builder builder) {
        testDeviceIds = builder.testDeviceIds;
        maxAdContentRating = builder.maxAdContentRating;
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
        tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        return new Builder().setTestDeviceIds(testDeviceIds).setMaxAdContentRating(maxAdContentRating)
                .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
                .setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
    }

    public static final class Builder {

        private List<String> testDeviceIds = new ArrayList<>();
        private String maxAdContentRating;
        private int tagForUnderAgeOfConsent = -1;
        private int tagForChildDirectedTreatment = -1;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            this.tagForUnderAgeOfConsent = tag;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tagForChildDirectedTreatment = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
