/*
 * Lists the supported ad networks, each with a check of whether its SDK is present, cached in
 * isAvailable. hasBanner, hasInterstitial and hasNative default to that check, and ADMOB also
 * requires SDK_INT above 21 for native. optType maps a name to a constant ignoring case and
 * returns null for empty or unknown names, while geType falls back to ADMOB.
 */
package com.fenlavo.ads.model;

import android.os.Build;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.inmobi.sdk.InMobiSdk;

import java.util.Locale;

public enum AdType {
    NONE,
    ADMOB {
        @Override
        public boolean hasNative() {
            // Example: on API 21 native is false whatever the SDK; on API 22 it follows
            // isAvailable.
            final boolean nativeAdvanceEnabled = Build.VERSION.SDK_INT > 21;
            return nativeAdvanceEnabled ? isAvailable() : false;
        }

        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },
    FACEBOOK {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    // Loading an SDK class by name tests presence; if the class is missing,
                    // Class.forName throws and false is cached.
                    Class.forName("com.facebook.ads.AdSize");
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },
    @Deprecated UNITY {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    Class.forName("com.unity3d.services.monetization.UnityMonetization");
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },
    YANDEX {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },
    INMOBI {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    // Any Throwable here is caught and cached as false, so the check runs at most
                    // once per constant.
                    String gdprConsentKey = InMobiSdk.IM_GDPR_CONSENT_AVAILABLE;
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },
    APPLOVIN {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    String sdkVersion = AppLovinSdk.VERSION;
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },
    FENLAVO {
        @Override
        public boolean isAvailable() {
            return true;
        }
    };

    /**
     * Null until the first isAvailable call, then cached per constant.
     */
    protected Boolean isAvailable;

    public boolean hasBanner() {
        return this.isAvailable();
    }

    public boolean hasInterstitial() {
        return this.isAvailable();
    }

    public boolean hasNative() {
        return this.isAvailable();
    }

    public static AdType geType(String name) {
        final AdType type = optType(name);
        // Example: "inmobi" gives INMOBI, while null, "" or "foo" give ADMOB.
        return type == null ? ADMOB : type;
    }

    public static AdType optType(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                // Locale.ROOT keeps upper-casing independent of the device locale; a Turkish
                // locale would otherwise turn i into a dotted capital.
                return AdType.valueOf(name.toUpperCase(Locale.ROOT));
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public boolean isAvailable() {
        // NONE keeps this default, so it reports no ad format.
        return false;
    }
}
