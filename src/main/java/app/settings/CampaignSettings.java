/*
 * Holds a promotion campaign read from JSON and decides whether its dialog should be shown.
 * selectPromotion picks and caches a promotion for the device language, and isEnabledForUser,
 * matchesCountry and shouldShowDialog build on it; a config override from the service locator can
 * force the first two. shouldShowDialog keeps a counter in preferences under
 * campaign_dialog_version, which saveDialogVersion sets to this campaign's version.
 */
package app.settings;

public final class CampaignSettings extends app.json.JsonSerializable implements app.json.Consumer<CampaignSettings> {

    private boolean enabled;
    private int version;
    private app.json.ModelList<Promotion> promotions;

    /**
     * Set by the first selectPromotion call that finds a match, and kept even if accept later
     * replaces promotions. It is transient, so it is never written to JSON.
     */
    private transient Promotion selectedPromotion;

    @Override
    public void readFromJson(org.json.JSONObject jsonObject) throws Throwable {
        if (jsonObject == null) return;

        try {
            // The key is enable, matching toJson; if a read throws JSONException the remaining
            // fields keep their earlier values and the error is only printed.
            enabled = getBoolean(jsonObject, "enable");
            // -1 marks an absent version, and accept then keeps its own version.
            version = getIntOrDefault(jsonObject, "version", -1);
            promotions = getModelList(jsonObject, "promotions", Promotion.class);

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public org.json.JSONObject toJson() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();

        try {
            jsonObject.put("enable", enabled);
            jsonObject.put("version", version);

            putModelList(jsonObject, "promotions",
                    promotions);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public boolean shouldShow() {
        // shouldShowDialog runs first and may update the preference counter even when the later
        // checks fail.
        return shouldShowDialog()
                && isEnabledForUser()
                && selectPromotion() != null;
    }

    /**
     * Picks the promotion for the device language, falling back to one marked "all".
     */
    public final Promotion selectPromotion() {
        Promotion promotion;
        synchronized (this) {
            // Only a found promotion is cached; when none matches, every call searches again.
            if (selectedPromotion == null) {
                try {
                    final String language = java.util.Locale.getDefault().getLanguage();
                    if (util.ListUtils.isNotEmpty(promotions)) {
                        for (Promotion promo : promotions) {
                            if (android.text.TextUtils.isEmpty(promo.type) || android.text.TextUtils.isEmpty(promo.languages)) {
                                continue;
                            }

                            // An exact language match wins and stops the search; an all entry is
                            // kept but the loop goes on, so a later exact match replaces it and
                            // among several all entries the last one stays. Example: [all, fr,de]
                            // on a de device selects the second. contains is a substring test on
                            // the languages string.
                            if (promo.languages.contains(language)) {
                                selectedPromotion = promo;
                                break;
                            } else if (promo.languages.contains("all")) {
                                selectedPromotion = promo;
                                continue;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            promotion = selectedPromotion;
        }

        return promotion;
    }

    public boolean isEnabledForUser() {
        final Boolean testVersion = locator.ServiceLocator.get().getConfig().getCampaignOverride();

        // The override skips the enabled, promotion and purchase checks.
        if (testVersion != null) {
            return testVersion;
        }

        final boolean flagSet = locator.ServiceLocator.get(app.billing3.BaseBilling.class).getBilling().isPurchased(2);

        return isEnabled()
                && selectPromotion() != null
                && !flagSet;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isNotMatchingCountry() {
        return !matchesCountry();
    }

    public boolean matchesCountry() {
        final Boolean testVersion = locator.ServiceLocator.get().getConfig().getCampaignOverride();

        if (testVersion != null) {
            return testVersion;
        }

        final Promotion promotion = selectPromotion();

        return isEnabled() && promotion != null && app.system.PackageUtils.isInstalled(locator.ServiceLocator.get().getContext(), promotion.appId);
    }

    public void saveDialogVersion() {
        util.ClassUtils.getInstance().getPreferences().putInt("campaign_dialog_version",
                version);
    }

    public final boolean shouldShowDialog() {
        boolean show = this.isNotMatchingCountry();

        if (show) {
            int v;
            v = util.ClassUtils.getInstance().getPreferences().getInt("campaign_dialog_version",
                    -2);
            // The stored value starts at -2, so the first two calls only count up to 0 and return
            // false. Example with version 3: -2 becomes -1, false; -1 becomes 0, false; 0 < 3,
            // true; after saveDialogVersion stores 3, false.
            if (v < 0) util.ClassUtils.getInstance().getPreferences().putInt("campaign_dialog_version",
                    v + 1);
            else if (v < version) return true;
            show = false;
        }
        return show;
    }

    public void accept(CampaignSettings other) {
        if (other == null) {
            return;
        }

        // enabled has no unset marker, so it is always copied.
        enabled = other.enabled;

        if (other.version != -1) {
            version = other.version;
        }

        if (other.promotions != null) {
            promotions = other.promotions;
        }

    }
}
