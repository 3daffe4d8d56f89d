/*
 * Holds the raw ad configuration parsed from JSON: three queue sections keyed banner, interstitial
 * and native, a config block, a banner list, and per-screen settings under prms. readFromJson and
 * toJson use the same keys, so the output can be read back. accept merges another instance field
 * by field: it takes the incoming section when this one is missing and otherwise delegates to that
 * section's own accept.
 */
package com.fenlavo.ads.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.Consumer;
import app.json.JsonSerializable;
import app.json.ModelList;
import params.AdParams;
import util.JsonUtils;

public class AdConfigData extends JsonSerializable implements Consumer<AdConfigData> {

    protected AdQueueConfig bannerSettings;
    protected AdQueueConfig interstitialSettings;
    protected AdQueueConfig nativeSettings;
    protected JsonConfigSettings config;
    protected ModelList<AdBanner> banners;
    /**
     * Keyed by screen id for getParam. The map starts non-null, and accept replaces it only with a
     * non-null map.
     */
    protected Map<String, AdsSettings> params = new HashMap<>();

    @Override
    public void readFromJson(JSONObject json) throws Throwable {
        if (json != null) {
            try {
                bannerSettings = JsonUtils.getModel(json, "banner", AdQueueConfig.class);
                interstitialSettings = JsonUtils.getModel(json, "interstitial", AdQueueConfig.class);
                nativeSettings = JsonUtils.getModel(json, "native", AdQueueConfig.class);
                config = JsonUtils.getModel(json, "config", JsonConfigSettings.class);
                banners = getModelList(json, "banners", AdBanner.class);
                JsonUtils.fillModelMap(json.optJSONObject("prms"), AdsSettings.class, params);
                // Reached only if every section above parsed without a JSONException.
                markFieldPresent(true);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (bannerSettings != null) {
                json.put("banner", bannerSettings.toJson());
            }
            if (interstitialSettings != null) {
                json.put("interstitial", interstitialSettings.toJson());
            }
            if (nativeSettings != null) {
                json.put("native", nativeSettings.toJson());
            }
            if (config != null) {
                json.put("config", config.toJson());
            }
            putModelList(json, "banners", banners);
            // prms is always written, even when the map is empty.
            json.put("prms", JsonUtils.toJsonObject(params));
        } catch (Throwable th) {
        }
        return json;
    }

    public AdsSettings getParam(String screenId) {
        // Returns null when no settings exist for the screen id.
        return params.get(screenId);
    }

    public void validateParams() {
        for (Map.Entry<String, AdsSettings> entry : params.entrySet()) {
            AdParams settings = entry.getValue();
            if (settings != null) {
                settings.isValid();
            }
        }
    }

    public void accept(AdConfigData data) {
        if (data == null) {
            return;
        }
        if (this.bannerSettings == null) {
            // The incoming section object itself is stored, so this instance and data then share
            // it.
            this.bannerSettings = data.bannerSettings;
        } else {
            this.bannerSettings.accept(data.bannerSettings);
        }
        if (this.interstitialSettings == null) {
            this.interstitialSettings = data.interstitialSettings;
        } else {
            this.interstitialSettings.accept(data.interstitialSettings);
        }
        if (this.nativeSettings == null) {
            this.nativeSettings = data.nativeSettings;
        } else {
            this.nativeSettings.accept(data.nativeSettings);
        }
        if (this.config == null) {
            this.config = data.config;
        } else {
            this.config.accept(data.config);
        }
        if (data.params != null) {
            // Params and banners are replaced whole rather than merged; a null in data keeps the
            // current value.
            this.params = data.params;
        }
        if (data.banners != null) {
            this.banners = data.banners;
        }
    }
}
