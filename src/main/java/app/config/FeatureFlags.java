/*
 * Turns the settings value map into boolean and integer feature switches, using the typed readers
 * from MapValueReader. initialize and reload both re-read every flag through readFlags, whereas
 * refresh only replaces valueMap and fires onFlagsChanged, leaving the flag fields as they were.
 * Subclasses override onFlagsChanged and may read further keys from valueMap.
 */
package app.config;

import java.util.Map;

public abstract class FeatureFlags extends MapValueReader {

    protected boolean showSubs;
    protected boolean showInApp;
    protected boolean showPager;
    protected boolean showPercent;
    protected boolean checkFP;
    protected boolean jokFP;
    protected boolean logFP;
    protected boolean logFPdet;

    @Deprecated
    int bnrSize = 0;

    /**
     * Last map received, kept so subclasses can read keys beyond the flags parsed here.
     */
    protected Map<String, Object> valueMap;

    public boolean isCheckFP() {
        return checkFP;
    }

    public boolean isLogFPDetails() {
        return logFPdet;
    }

    @Deprecated
    public int getBannerSize() {
        return bnrSize;
    }

    public boolean isShowInApp() {
        return showInApp;
    }

    @Deprecated
    public boolean isShowPager() {
        return showPager;
    }

    public boolean isShowPercent() {
        return showPercent;
    }

    public boolean isShowSubs() {
        return showSubs;
    }

    protected void initialize(final Map<String, Object> values) {
        readFlags(values);
    }

    protected void refresh(final Map<String, Object> values) {
        this.valueMap = values;
        onFlagsChanged();
    }

    protected void readFlags(final Map<String, Object> values) {
        this.valueMap = values;

        // The show flags default to true and the diagnostic flags below default to false when a
        // key is absent or unconvertible.
        showSubs = getBoolean(values, "blnShowSubs", true);
        showInApp = getBoolean(values, "blnShowInApp", true);
        showPager = getBoolean(values, "blnShowPager", true);

        showPercent = getBoolean(values, "blnShowPercent", true);
        logFP = getBoolean(values, "logFP", false);
        jokFP = getBoolean(values, "jokFP", false);
        logFPdet = getBoolean(values, "logFPdet", false);
        checkFP = getBoolean(values, "checkFP", false);

        bnrSize = getInt(values, "bnrSize", 0);

        // Fires after every field is updated, so an override sees a consistent set of flags.
        onFlagsChanged();
    }

    protected void reload(final Map<String, Object> values) {
        readFlags(values);
    }

    public void onFlagsChanged() {

    }
}
