// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads, which no registry here serves): a plain
// stand-in for an ad service this machine does not have. It reaches no network and loads no ad.
// NativeAdViewBinder: the views of a native ad layout that an ad's assets would fill.
package com.yandex.mobile.ads.nativeads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects, through the builder, the root ad view and each asset view under a fixed name, where
 * setting the same asset twice keeps the last view. The built binder just holds them and has no
 * getter, so nothing reads them back.
 */
public final class NativeAdViewBinder {

    private final NativeAdView nativeAdView;
    private final Map<String, View> assetViews;

    private NativeAdViewBinder(Builder builder) {
        nativeAdView = builder.nativeAdView;
        assetViews = builder.assetViews;
    }

    public static final class Builder {

        private final NativeAdView nativeAdView;
        private final Map<String, View> assetViews = new HashMap<>();

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        private Builder asset(String name, View view) {
            assetViews.put(name, view);
            return this;
        }

        public Builder setAgeView(View view) {
            return asset("age", view);
        }

        public Builder setBodyView(View view) {
            return asset("body", view);
        }

        public Builder setCallToActionView(View view) {
            return asset("call_to_action", view);
        }

        public Builder setDomainView(View view) {
            return asset("domain", view);
        }

        public Builder setFaviconView(View view) {
            return asset("favicon", view);
        }

        public Builder setFeedbackView(View view) {
            return asset("feedback", view);
        }

        public Builder setIconView(View view) {
            return asset("icon", view);
        }

        public Builder setMediaView(View view) {
            return asset("media", view);
        }

        public Builder setPriceView(View view) {
            return asset("price", view);
        }

        public Builder setRatingView(View view) {
            return asset("rating", view);
        }

        public Builder setReviewCountView(View view) {
            return asset("review_count", view);
        }

        public Builder setSponsoredView(View view) {
            return asset("sponsored", view);
        }

        public Builder setTitleView(View view) {
            return asset("title", view);
        }

        public Builder setWarningView(View view) {
            return asset("warning", view);
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
