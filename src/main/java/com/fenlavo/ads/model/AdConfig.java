/*
 * Adds lazy section getters that never return null, a merge that routes each section through that
 * section's own accept, and a cached list of house banners. getFilteredBanners computes its result
 * once and reuses it until accept receives a new banner list, which clears the cache.
 * isAdTypeEnabled asks the banner, interstitial and native queues in turn whether they hold a
 * type.
 */
package com.fenlavo.ads.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.json.ModelList;
import util.ListUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class AdConfig extends AdConfigData {

    /**
     * Result of getFilteredBanners. It is transient, so Java serialization skips it, and accept
     * resets it when the banners change.
     */
    private transient ModelList<AdBanner> cachedBanners;

    @Override
    public void accept(AdConfigData settings) {
        if (settings == null) {
            return;
        }
        // Unlike the parent's accept, each section is created on demand first, so a section that
        // is null here still receives the incoming values.
        getBannerSettings().accept(settings.bannerSettings);
        getInterstitialSettings().accept(settings.interstitialSettings);
        getNativeSettings().accept(settings.nativeSettings);
        getConfig().accept(settings.config);
        if (settings.params != null) {
            this.params = settings.params;
        }
        if (settings.banners != null) {
            this.banners = settings.banners;
            this.cachedBanners = null;
        }
    }

    public AdQueueConfig getBannerSettings() {
        if (this.bannerSettings == null) {
            this.bannerSettings = new AdQueueConfig();
        }
        return this.bannerSettings;
    }

    public JsonConfigSettings getConfig() {
        if (this.config == null) {
            this.config = new JsonConfigSettings();
            // reset gives the defaults: delay 10, ages -1, frequency 30 and null for the three
            // flags.
            this.config.reset();
        }
        return this.config;
    }

    public AdQueueConfig getInterstitialSettings() {
        if (this.interstitialSettings == null) {
            this.interstitialSettings = new AdQueueConfig();
        }
        return this.interstitialSettings;
    }

    public AdQueueConfig getNativeSettings() {
        if (this.nativeSettings == null) {
            this.nativeSettings = new AdQueueConfig();
        }
        return this.nativeSettings;
    }

    /**
     * Banners for apps that are not installed; per type, a banner for the current language
     * replaces one marked "all".
     */
    public ModelList<AdBanner> getFilteredBanners(Context context) {
        // An empty cache counts as not computed, so a result with no banners is rebuilt on every
        // call.
        if (ListUtils.isEmpty(cachedBanners)) {
            cachedBanners = new ModelList<>();
            try {
                Set<String> packageNames = new HashSet<>();
                try {
                    // Flag 0 lists the installed apps. A failure leaves the set empty, so no
                    // banner is excluded for being installed.
                    List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
                    for (ApplicationInfo packageInfo : packages) {
                        if (isNonSystemApp(packageInfo)) {
                            packageNames.add(packageInfo.packageName);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Map<String, AdBanner> types = new HashMap<>();
                Map<String, AdBanner> valid = new HashMap<>();
                String language = Locale.getDefault().getLanguage();
                if (ListUtils.isNotEmpty(banners)) {
                    for (AdBanner banner : banners) {
                        // A banner is dropped when its id matches an installed non-system package
                        // or when its type or languages are empty.
                        final boolean valid1 = !packageNames.contains(banner.id);
                        final boolean valid2 = !TextUtils.isEmpty(banner.type);
                        final boolean valid3 = !TextUtils.isEmpty(banner.languages);
                        if (valid1 && valid2 && valid3) {
                            // Example: a banner of type "x" with languages "all" goes into types,
                            // and another "x" with "en,de" goes into valid on an English device;
                            // putAll then lets the English one win. Within one map, a later banner
                            // of the same type replaces an earlier one.
                            if (banner.languages.contains("all")) {
                                types.put(banner.type, banner);
                            } else if (banner.languages.contains(language)) {
                                valid.put(banner.type, banner);
                            }
                        }
                    }
                    types.putAll(valid);
                    cachedBanners.addAll(types.values());
                }
            } catch (Throwable e) {
            }
        }
        return cachedBanners;
    }

    public boolean isAdTypeEnabled(AdType adType) {
        // A type counts as enabled only when a queue with valid params lists it.
        if (getBannerSettings().containsAdType(adType)) {
            return true;
        }
        if (getInterstitialSettings().containsAdType(adType)) {
            return true;
        }
        if (getNativeSettings().containsAdType(adType)) {
            return true;
        }
        return false;
    }

    boolean isNonSystemApp(ApplicationInfo info) {
        // Both the system flag and the updated-system flag must be clear, so an updated
        // preinstalled app still counts as a system app.
        final int mask = ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM;
        return ((info.flags & mask) == 0);
    }
}
