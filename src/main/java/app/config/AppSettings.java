/*
 * Persists app-wide settings as JSON: version numbers received from a backend, epoch-millisecond
 * deadlines for rating prompts and periodic refreshes, ad and campaign configuration, links, and a
 * free-form value map. accept merges a freshly received app.settings.AppSettings into these
 * fields, while readFromJson and writeToJson map the same fields to and from stored JSON under the
 * key from getKey. The is...Due, is...Expired and is...Outdated checks compare stored deadlines
 * with the current clock, and stored versions with the running build's version code from
 * ServiceLocator. The mark..., refresh...Time, postponeRating and accept methods call reset()
 * after changing fields, and a lazily created FeatureFlags listener is fed the value map.
 */
package app.config;

import android.util.Pair;

import app.billing.PurchaseStore;
import app.json.Consumer;
import app.json.PersistedJsonModel;
import app.settings.CampaignSettings;
import com.fenlavo.ads.model.AdConfig;
import util.JsonUtils;
import util.StringUtils;
import locator.ServiceLocator;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class AppSettings extends PersistedJsonModel implements Consumer<app.settings.AppSettings> {

    /**
     * appVersion and appVersionMin are set by accept from the backend and compared with the
     * running version code in isAppVersionUpdateRequired and isAppVersionCheckDue.
     */
    private int appVersion;
    private int appVersionMin;
    /**
     * backendDataVersion and backendDataVersionMin come from the backend, while appDataVersion is
     * the local copy that only markAppDataUpdated advances; appDataVersion of 0 makes
     * isFirstLaunch true.
     */
    private int backendDataVersion;
    private int backendDataVersionMin;
    private int appDataVersion;

    /**
     * Version code recorded by markVersionChecked; isAppVersionOutdated stays true while the
     * running build is newer than this.
     */
    private int pagerPrefVersion;
    /**
     * These four hold absolute deadlines in epoch milliseconds, not durations: each refresh or
     * postpone method stores now plus a delay, and the matching check passes once the clock is
     * past it.
     */
    private long appVersionCheckingTime;
    private long ratingCheckingTime;
    private long lastSettingsUpdateTime;
    private long lastBlnUpTm;

    private int ratingType;
    private boolean rated;
    private boolean payment;
    private boolean checkCrackers;

    /**
     * Version code captured by refreshSettingsTime, so that an app upgrade makes isCampaignDue
     * true before its deadline has passed.
     */
    private int storedAppVersion;

    private AdConfig advertise;
    private BannerConfig payWall;
    private CampaignSettings campaign;

    private String privacyPolicy;
    private String tos;
    private String email;
    private String website;
    private String packageName;
    private String consentTask;

    private FeatureFlags listener;
    /**
     * Raw key-value map handed to the FeatureFlags listener; it stays null until accept or
     * readFromJson sets it.
     */
    private Map<String, Object> values;

    private AppSettings() {
        loadFromSource();
    }

    public static AppSettings create() {
        return new AppSettings();
    }

    /**
     * Lazily creates an empty CampaignSettings, because accept may store null from the builder and
     * writeToJson relies on a non-null value.
     */
    public CampaignSettings getCampaign() {
        if (campaign == null) {
            campaign = new CampaignSettings();
        }
        return campaign;
    }

    public boolean shouldCheckCrackers() {
        return checkCrackers;
    }

    public final boolean isRatingDue() {
        // After markRated, ratingCheckingTime is 0, so isRatingExpired is true, but rated keeps
        // this false.
        return !rated && isRatingExpired();
    }

    public final boolean isRatingExpired() {
        return System.currentTimeMillis() > ratingCheckingTime;
    }

    public boolean isBlnUpDue() {
        // Uses >= where isRatingExpired uses >, so this becomes due at the exact deadline
        // millisecond.
        return System.currentTimeMillis() >= lastBlnUpTm;
    }

    public final boolean isAppDataOutdated() {
        return appDataVersion < backendDataVersion;
    }

    public boolean isCampaignDue() {
        // Due when the settings deadline has passed or, failing that, when the running version
        // code exceeds storedAppVersion; for example, with storedAppVersion 41 and version code
        // 42, this is true even before the deadline.
        boolean currentFlag = System.currentTimeMillis() > lastSettingsUpdateTime;
        if (!currentFlag) {
            currentFlag = ServiceLocator.get().getConfig().getVersionCode() > storedAppVersion;
        }
        return currentFlag;
    }

    public final boolean isBackendDataOutdated() {
        // Both bounds must hold: with appDataVersion 3, backendDataVersionMin 5 and
        // backendDataVersion 7 this is true, but a minimum of 8 above the actual version 7 makes
        // it false.
        return appDataVersion < backendDataVersionMin
                && backendDataVersionMin <= backendDataVersion;
    }

    public final boolean isAppVersionCheckDue() {
        // For example, version code 10 with appVersionMin 12 and appVersion 15 gives true; a
        // minimum above appVersion is treated as inconsistent and gives false.
        return ServiceLocator.get().getConfig().getVersionCode() < appVersionMin
                && appVersionMin <= appVersion;
    }

    public AdConfig getAdvertise() {
        if (advertise == null) {
            advertise = new AdConfig();
        }
        return advertise;
    }

    /**
     * Falls back to AppInfo's name when the stored name is empty, and to the Context package name
     * when both the stored name and AppInfo's name are empty.
     */
    public String getPackageName2() {
        if (StringUtils.isEmpty(packageName)) {
            // The resolved fallback is written back into the field, so later calls skip the
            // lookups, and the next write to JSON stores it.
            packageName = ServiceLocator.get().getConfig().getPackageName();
        }
        if (StringUtils.isEmpty(packageName)) {
            packageName = ServiceLocator.get().getContext().getPackageName();
        }
        return packageName;
    }

    public Pair<Integer, Integer> getVersionPair() {
        final int pair2 = ServiceLocator.get().getConfig().getVersionCode();
        // The first element is the version code stored by markVersionChecked, and the second is
        // the running one.
        return new Pair<>(pagerPrefVersion, pair2);
    }

    public String getConsentTask() {
        return consentTask;
    }

    public String getEmail() {
        return email;
    }

    public BannerConfig getPayWall() {
        return payWall;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public int getRatingType() {
        return ratingType;
    }

    public String getTos() {
        return tos;
    }

    public <V extends FeatureFlags> V instantiateListener(Class<V> clazz) {
        // Double-checked creation under a lock on FeatureFlags.class; once a listener exists,
        // later calls return that instance whatever class is passed.
        if (listener == null) {
            synchronized (FeatureFlags.class) {
                if (listener == null) {
                    try {
                        // If the constructor throws, listener stays null and null is returned; if
                        // initialize throws, the half-initialised listener is kept.
                        listener = clazz.newInstance();
                        listener.initialize(values);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return (V) listener;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isPaymentEnabled() {
        return payment;
    }

    public boolean isFirstLaunch() {
        return 0 == appDataVersion;
    }

    public boolean isAppVersionOutdated() {
        int pair = ServiceLocator.get().getConfig().getVersionCode();
        return pagerPrefVersion < pair;
    }

    /**
     * refresh only swaps the listener's map and fires its change hook without re-reading flags;
     * failures from the listener are swallowed.
     */
    public void notifyListenerRefresh() {
        try {
            if (listener != null) {
                listener.refresh(values);
            }
        } catch (Throwable e) {
        }
    }

    public void refreshAppDataTime() {
        long updateDelay = ServiceLocator.get().getKeyStore().getRefreshDelay();
        // A zero delay falls back to 6 hours, so the deadline becomes now plus 21,600,000 ms.
        if (updateDelay == 0L) {
            updateDelay = TimeUnit.HOURS.toMillis(6);
        }
        this.lastBlnUpTm = System.currentTimeMillis() + updateDelay;
        reset();
    }

    public void refreshSettingsTime() {
        long updateDelay = ServiceLocator.get().getKeyStore().getInterstitialDelay();
        // A zero delay falls back to 12 hours (43,200,000 ms).
        if (updateDelay == 0L) {
            updateDelay = TimeUnit.HOURS.toMillis(12);
        }
        this.lastSettingsUpdateTime = System.currentTimeMillis() + updateDelay;
        // Recording the current version code here stops isCampaignDue from firing again for the
        // same build.
        this.storedAppVersion = ServiceLocator.get().getConfig().getVersionCode();
        reset();
    }

    public final void markRated() {
        rated = true;
        ratingCheckingTime = 0;
        reset();
    }

    public void markAppDataUpdated() {
        // Copies the backend version so isAppDataOutdated and isBackendDataOutdated turn false
        // until the backend reports a higher version.
        this.appDataVersion = backendDataVersion;
        reset();
    }

    public void markVersionChecked() {
        int pair = ServiceLocator.get().getConfig().getVersionCode();
        pagerPrefVersion = pair;
        reset();
    }

    public final void refreshDataVersionTime() {
        // The repeat delay has no zero fallback, so a zero delay makes isAppVersionUpdateRequired
        // due again immediately.
        appVersionCheckingTime = System.currentTimeMillis() + ServiceLocator.get().getKeyStore().getRepeatDelay();
        reset();
    }

    public final void postponeRating() {
        // Two days is 172,800,000 ms after now.
        ratingCheckingTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2);
        reset();
    }

    public void accept(final app.settings.AppSettings builder) {
        if (builder == null) {
            return;
        }
        final PurchaseStore store = PurchaseStore.getInstance();
        store.setLists(builder.getWhiteList(), builder.getBlackList());
        int version = builder.getActualAppVersion();
        // 0 and -1 mean "not supplied", so the previously stored version is kept; the same rule
        // applies to the three versions below.
        if (version != 0 && version != -1) {
            this.appVersion = version;
        }
        version = builder.getMinAppVersion();
        if (version != 0 && version != -1) {
            this.appVersionMin = version;
        }
        version = builder.getActualDataVersion();
        if (version != 0 && version != -1) {
            this.backendDataVersion = version;
        }
        version = builder.getMinDataVersion();
        if (version != 0 && version != -1) {
            this.backendDataVersionMin = version;
        }
        // getAdvertise guarantees an instance, so the incoming ad settings are merged into it
        // rather than replacing it.
        final AdConfig advertise = getAdvertise();
        advertise.accept(builder.getAdvertise());
        this.campaign = builder.getCampaign();
        Boolean flag = builder.getPayment();
        // A missing payment flag means false here, and a missing checkCrackers flag means true;
        // these differ from readFromJson's defaults.
        this.payment = (flag != null) ? flag : false;
        this.payWall = builder.getPayWall();
        flag = builder.getCheckCrackers();
        this.checkCrackers = (flag != null) ? flag : true;
        this.privacyPolicy = builder.getPrivacyPolicy();
        this.tos = builder.getTos();
        this.consentTask = builder.getConsentTask();
        this.email = builder.getEmail();
        this.website = builder.getWebsite();
        this.packageName = builder.getPackageName();
        version = builder.getRatingType();
        // Only -1 is ignored for ratingType, so 0 from the builder overwrites the stored type.
        if (version != -1) {
            ratingType = version;
        }
        values = builder.getValues();
        // reset() runs before the help section is stored and before the listener is notified, so
        // the listener sees the newly stored values.
        reset();
        final SecondaryHelpSection instance = new SecondaryHelpSection();
        instance.accept(builder.getHelp());
        instance.reset();
        notifyListenerUpdated();
    }

    @Override
    protected void readFromJson(JSONObject json) throws Throwable {
        this.storedAppVersion = json.optInt("storedAppVersion");
        // When no value was stored, it defaults to one below storedAppVersion: with 42 stored it
        // reads 41, so isAppVersionOutdated reports true until markVersionChecked; with 0 stored
        // it stays 0.
        this.pagerPrefVersion = json.optInt("pgrd_pp_von", (storedAppVersion == 0) ? 0 : storedAppVersion - 1);
        // A missing appVersion defaults to the running version code, so isAppVersionUpdateRequired
        // starts false.
        this.appVersion = json.optInt("appVersion", ServiceLocator.get().getConfig().getVersionCode());
        this.appVersionMin = json.optInt("appVersionMin");

        this.appVersionCheckingTime = json.optLong("appVersionCheckingTime");
        this.backendDataVersion = json.optInt("backendDataVersion");
        this.backendDataVersionMin = json.optInt("backendDataVersionMin");
        this.appDataVersion = json.optInt("appDataVersion");

        this.lastSettingsUpdateTime = json.optLong("lastSettingsUpdateTime");
        this.lastBlnUpTm = json.optLong("lastBlnUpTm");
        this.ratingCheckingTime = json.optLong("ratingCheckingTime");
        this.rated = json.optBoolean("rated");
        this.ratingType = json.optInt("ratingType", 0);

        this.advertise = JsonUtils.getModel(json, "advertise", AdConfig.class);
        this.campaign = JsonUtils.getModel(json, "campaign", CampaignSettings.class);
        this.payment = json.optBoolean("payment", true);
        this.payWall = JsonUtils.getModel(json, "payWall", BannerConfig.class);
        this.checkCrackers = json.optBoolean("checkCrackers", false);

        this.privacyPolicy = json.optString("privacyPolicy");
        this.tos = json.optString("tos");
        this.consentTask = json.optString("consentTask", "GMA");
        this.email = json.optString("email", "ask@app.example");
        this.website = json.optString("website");
        this.packageName = json.optString("packageName");

        // values is only replaced when the key exists, so a missing key keeps whatever map the
        // field already holds.
        if (json.has("values")) {
            values = JsonUtils.toMap((JSONObject) json.get("values"));
        }
    }

    public final boolean isAppVersionUpdateRequired() {
        // Requires both a newer backend version and a passed check deadline;
        // refreshDataVersionTime pushes that deadline forward.
        boolean currentFlag = ServiceLocator.get().getConfig().getVersionCode() < appVersion;
        if (currentFlag) {
            currentFlag = System.currentTimeMillis() > appVersionCheckingTime;
        }
        return currentFlag;
    }

    /**
     * Unlike notifyListenerRefresh, reload re-reads every flag from the map; listener exceptions
     * are swallowed.
     */
    public void notifyListenerUpdated() {
        try {
            if (listener != null) {
                listener.reload(values);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onLoadFallback() {
        // With no stored settings, the first rating check is scheduled one banner delay from now,
        // ad config is created, and payment is enabled.
        this.ratingCheckingTime = System.currentTimeMillis() + ServiceLocator.get().getKeyStore().getBannerDelay();
        getAdvertise();
        this.payment = true;
    }

    @Override
    protected void writeToJson(JSONObject json) throws Throwable {
        json.put("storedAppVersion", storedAppVersion);
        json.put("pgrd_pp_von", pagerPrefVersion);
        json.put("appVersion", appVersion);
        json.put("appVersionMin", appVersionMin);

        json.put("appVersionCheckingTime", appVersionCheckingTime);
        json.put("backendDataVersion", backendDataVersion);
        json.put("backendDataVersionMin", backendDataVersionMin);
        json.put("appDataVersion", appDataVersion);

        json.put("lastSettingsUpdateTime", lastSettingsUpdateTime);
        json.put("lastBlnUpTm", lastBlnUpTm);
        json.put("ratingCheckingTime", ratingCheckingTime);

        json.put("rated", rated);
        json.put("ratingType", ratingType);

        // advertise and campaign go through their lazy getters so they are never written as null,
        // while payWall is skipped when absent.
        json.put("advertise", getAdvertise().toJson());
        json.put("campaign", getCampaign().toJson());
        if (payWall != null) {
            json.put("payWall", payWall.toJson());
        }
        json.put("checkCrackers", checkCrackers);

        json.put("privacyPolicy", privacyPolicy);
        json.put("tos", tos);
        json.put("consentTask", consentTask);
        json.put("email", email);
        json.put("website", website);
        json.put("packageName", packageName);

        json.put("values", JsonUtils.toJsonObject(values));
    }

    @Override
    protected String getKey() {
        return "S_KEY";
    }

}
