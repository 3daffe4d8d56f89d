/*
 * Holds an encoded server configuration: ad units, app texts, share and rate strings, links, and
 * several delays and switches. readFromJson fills the ad units and strings from JSON keys that are
 * numeric strings, and optString turns a missing key into an empty string rather than null. Delays
 * and the enabled and premium switches are not read from JSON here; they are set through fluent
 * setters that return this for chaining. withAdUnitMain sets the unit that decoding uses, loads,
 * then clears it through onReset, and getEncoder supplies the codec for the encoded form.
 */
package app.config;

import app.json.EncodedJsonModel;
import util.ClassUtils;
import ads.AdUnit;
import app.codec.Encoder;

import org.json.JSONObject;

/**
 * Encoded configuration holding ad units, texts, links and delays.
 */
public abstract class ServerConfig extends EncodedJsonModel {

    private long interstitialDelay;
    private long refreshDelay;
    private long repeatDelay;
    private long bannerDelay;
    private boolean disabled;
    private boolean enabled;
    private boolean premium;

    /**
     * Present only during withAdUnitMain; onReset clears it, so it is null at other times.
     */
    protected AdUnit adUnitMain;
    protected AdUnit adUnitBanner;
    protected AdUnit adUnitInterstitial;
    protected AdUnit adUnitDeprecated;

    protected String appName;
    protected String appNameAlt;
    protected String shareText;
    protected String shareTextAlt;
    protected String rateUrl;

    protected String privacyUrl;
    protected String termsUrl;
    protected String helpUrl;
    protected String contactUrl;

    protected String headerTitle;
    protected String headerSubtitle;
    protected String footerText;
    protected String footerLink;
    protected String promoText;
    protected String promoLink;

    protected String menuTitle;
    protected String menuLink;

    private Boolean cachedFlag;
    private String campaignId;

    protected String[] placements;
    protected String[] providers;

    public boolean isDisabled() {
        return disabled;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String[] getPlacements() {
        return placements;
    }

    public AdUnit getAdUnitInterstitial() {
        return adUnitInterstitial;
    }

    @Deprecated
    public AdUnit getAdUnitDeprecated() {
        return adUnitDeprecated;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getMenuLink() {
        return menuLink;
    }

    public String[] getProviders() {
        return providers;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareTextAlt() {
        return shareTextAlt;
    }

    protected AdUnit getAdUnitMain() {
        return adUnitMain;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppNameAlt() {
        return appNameAlt;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getFooterLink() {
        return footerLink;
    }

    public String getPromoText() {
        return promoText;
    }

    public String getPromoLink() {
        return promoLink;
    }

    /**
     * Returns null here; subclasses may override it.
     */
    public String getFallbackToken() {
        return null;
    }

    public long getBannerDelay() {
        return bannerDelay;
    }

    public AdUnit getAdUnitBanner() {
        return adUnitBanner;
    }

    public long getRepeatDelay() {
        return repeatDelay;
    }

    public long getRefreshDelay() {
        return refreshDelay;
    }

    public long getInterstitialDelay() {
        return interstitialDelay;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public String getHeaderSubtitle() {
        return headerSubtitle;
    }

    public String getFooterText() {
        return footerText;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Boolean getCachedFlag() {
        return cachedFlag;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Stores the varargs array as passed, so a caller passing an existing array shares it with
     * this object.
     */
    public ServerConfig setPlacements(final String... values) {
        this.placements = values;
        return this;
    }

    public ServerConfig setProviders(final String... values) {
        this.providers = values;
        return this;
    }

    /**
     * Unlike the other setters, it returns nothing and cannot be chained.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ServerConfig setBannerDelay(long bannerDelay) {
        this.bannerDelay = bannerDelay;
        return this;
    }

    public ServerConfig setRepeatDelay(long repeatDelay) {
        this.repeatDelay = repeatDelay;
        return this;
    }

    /**
     * Drops the unit used for decoding.
     */
    @Override
    public void onReset() {
        if (adUnitMain != null) {
            adUnitMain = null;
        }
    }

    public ServerConfig setRefreshDelay(long refreshDelay) {
        this.refreshDelay = refreshDelay;
        return this;
    }

    public ServerConfig setInterstitialDelay(long packageUpdateDelay) {
        this.interstitialDelay = packageUpdateDelay;
        return this;
    }

    public ServerConfig setPremium(boolean premium) {
        this.premium = premium;
        return this;
    }

    @Override
    protected void readFromJson(JSONObject json) throws Throwable {
        final String admobIntUnitId = json.optString("8");
        // The deprecated unit is built from one id, while the interstitial and banner units below
        // are each built from a pair.
        adUnitDeprecated = new AdUnit(admobIntUnitId);

        final String admobIntPlacementId = json.optString("9");
        final String admobAppAdId = json.optString("10");
        adUnitInterstitial = new AdUnit(admobIntPlacementId, admobAppAdId);

        final String admobBannerId = json.optString("6");
        final String admobAppBannerId = json.optString("7");
        adUnitBanner = new AdUnit(admobBannerId, admobAppBannerId);

        appName = json.optString("1");
        appNameAlt = json.optString("1_2");
        shareText = json.optString("2");
        shareTextAlt = json.optString("2_1");
        rateUrl = json.optString("11");

        privacyUrl = json.optString("12");
        termsUrl = json.optString("13");
        helpUrl = json.optString("14");
        contactUrl = json.optString("15");

        headerTitle = json.optString("22");
        headerSubtitle = json.optString("23");
        footerText = json.optString("24");
        footerLink = json.optString("25");
        promoText = json.optString("26");
        promoLink = json.optString("27");
        campaignId = json.optString("28");
        menuTitle = json.optString("29");
        menuLink = json.optString("30");
    }

    @Override
    protected Encoder getEncoder() {
        // Shared value encoder from ClassUtils; the encoded data is read with it.
        return ClassUtils.getInstance().getEncoders().getValueEncoder();
    }

    // Loads the configuration encoded with the given ad unit, then drops the unit again.
    public <T extends ServerConfig> T withAdUnitMain(Class<T> clazz, AdUnit adUnit) {
        // The unit must be assigned before loadFromSource so that decoding can use it; onReset
        // then clears it, so it does not stay in memory.
        this.adUnitMain = adUnit;
        loadFromSource();
        onReset();
        return clazz.cast(this);
    }
}
