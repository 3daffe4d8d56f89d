/*
 * Reads tag search settings from the feature flag map and applies a DsConfig model on a background
 * task. initialize and refresh both run the superclass step first and then applyConfig.
 * applyConfig copies the temporary premium settings synchronously, then starts a task through the
 * app's task factory that hands the DsConfig to RequestLoader. readFlags parses the banned query
 * list and other flags, and reportFlags sends billing flags to the billing manager.
 */
package app.cardquery;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.config.FeatureFlags;
import app.loader.RequestLoader;
import app.model.DsConfig;
import app.social.SocialTagsApp;

import app.scheduling.TypedTask;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import locator.ServiceLocator;

public class TagSearchConfig extends FeatureFlags {
    private String query = "";
    private String tagsText;
    private Set<String> bannedQueries;
    @Deprecated
    private boolean showDefault = true;
    @Deprecated
    private int limit;
    private boolean autoSearch;
    private boolean searchEnabled;
    private boolean tmpPrm;
    private boolean hasTmpPrm;


    @Override
    protected void initialize(Map<String, Object> flags) {
        super.initialize(flags);
        applyConfig(flags);
    }

    @Override
    protected void refresh(Map<String, Object> flags) {
        super.refresh(flags);
        applyConfig(flags);
    }

    private void applyConfig(Map<String, Object> flags) {
        // When this is null, tmpPrm and hasTmpPrm keep their previous values.
        DsConfig dsConfig = getModel(flags, "dsConfig", DsConfig.class, null);
        if (dsConfig != null) {
            DsConfig.Settings settings = dsConfig.getTagSettings();
            if (settings != null) {
                tmpPrm = settings.getTmpPrm();
                hasTmpPrm = settings.isHasTmpPrm();
            }
        }
        // The task is started even when dsConfig is null, and in that case
        // RequestLoader.applyConfig receives null.
        ServiceLocator.get(SocialTagsApp.class).getTaskFactory().startTask(new TypedTask<Void>() {
            @Override
            public String getName() {
                return "";
            }

            @Override
            protected Void computeValue() throws Exception {
                if (dsConfig != null)
                    dsConfig.apply();
                RequestLoader.INSTANCE.applyConfig(dsConfig);
                return null;
            }
        });

    }

    @Override
    protected void readFlags(Map<String, Object> flags) {
        super.readFlags(flags);
        searchEnabled = getBoolean(flags, query, false);
        tagsText = getString(flags, "", "");
        // Splits on comma followed by a space and always adds a period and a single space; for the
        // value x, y the set holds x, y, "." and " ", while x,y without a space stays one entry.
        String banned = getString(flags, "bannedQueries", "muslimmot, motherfuck");
        String[] bannedQs = TextUtils.split(banned, ", ");
        bannedQueries = new HashSet<>(Arrays.asList(bannedQs));
        bannedQueries.add(".");
        bannedQueries.add(" ");
        limit = getInt(flags, "", 0);
        showDefault = getBoolean(flags, "", true);
        autoSearch = getBoolean(flags, "", false);
    }

    /**
     * True only when the inherited checkFP field is true and billing reports isPurchased(9); the
     * billing call is skipped when checkFP is false.
     */
    public boolean hasFingerprint() {
        return checkFP && ServiceLocator.get(SocialTagsApp.class)
                .getBilling().isPurchased(9);
    }

    /**
     * Returns the limit read in readFlags, 0 when the flag is absent.
     */
    @Override
    public int getBannerSize() {
        return limit;
    }

    public boolean isShowDefault() {
        return showDefault;
    }

    public Set<String> getBannedQueries() {
        return bannedQueries;
    }

    /**
     * Splits on single spaces, so two spaces in a row give an empty entry; TextUtils.split returns
     * an empty array for empty text.
     */
    public String[] getTags() {
        return TextUtils.split(tagsText, " ");
    }

    /**
     * Reports autoSearch, not searchEnabled.
     */
    public boolean isSearchAllowed() {
        return autoSearch;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /**
     * Each flag is sent only under its own condition: HAS_FP when the inherited logFP is set, and
     * HAS_TMP_PRM when the last DsConfig settings supplied that value.
     */
    @SuppressLint("WrongConstant")
    public void reportFlags() {
        if (logFP) {
            boolean hasFeature = ServiceLocator.get(SocialTagsApp.class)
                    .getBilling().isPurchased(9);
            ServiceLocator.get(SocialTagsApp.class).getBillingManager()
                    .putFlag("HAS_FP", String.valueOf(hasFeature));
        }
        if (hasTmpPrm) {
            ServiceLocator.get(SocialTagsApp.class).getBillingManager()
                    .putFlag("HAS_TMP_PRM", String.valueOf(tmpPrm));
        }
    }
}
