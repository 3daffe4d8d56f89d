package com.quasadex.socialtags;

import static com.quasadex.socialtags.AppHost.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavo.ads.model.AdConfig;
import com.fenlavo.common.view.viewmodel.AdViewModel;
import com.quasadex.socialtags.view.activity.BackupActivity;
import com.quasadex.socialtags.view.activity.MainActivity;
import com.quasadex.socialtags.view.adapter.CardsAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import ads.AdChecker;
import app.ads.AdCard;
import app.billing.BillingFacade;
import app.model2.Hashtag;
import app.social.HashtagEditor;
import app.social.SocialTagsApp;
import core.AdsManager;
import locator.ServiceLocator;
import util.JsonUtils;

/**
 * Ads as the app's start sets them up: its checker (AdsConfig) reads the ad config of the app
 * settings, which the server would send; here each test sends its own. Interstitial places
 * ("prms") say when an ad may show: "sss" = max count, interval, actions skipped first.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String CONFIG = "{"
            + "\"banner\":{\"prm\":{\"enabled\":true},\"queue\":[\"fenlavo\"]},"
            + "\"interstitial\":{\"prm\":{\"enabled\":true},\"queue\":[\"admob\",\"applovin\"]},"
            + "\"native\":{\"prm\":{\"enabled\":true},\"queue\":[\"admob\"]},"
            + "\"prms\":{"
            + "\"iForward\":{\"enabled\":true,\"sss\":\"100,1,0\"},"
            + "\"iKop\":{\"enabled\":true,\"sss\":\"2,2,0\"},"
            + "\"iBack\":{\"enabled\":false,\"sss\":\"100,1,0\"},"
            + "\"iTimer\":{\"enabled\":true,\"tmOut\":600000}}}";

    private AdViewModel viewModel;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Throwable {
        AppHost.start();
        ServiceLocator.get(SocialTagsApp.class).getService().getAdvertise()
                .accept(JsonUtils.fromJson(CONFIG, AdConfig.class));
        viewModel = new AdViewModel();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        BillingFacade.clearPurchasesForTest();
    }

    /**
     * A place shows on every interval-th action up to its count; a disabled or unknown place
     * never. After an ad has closed (InterstitialManager restarts "iTimer"), no place shows until
     * the timer has run out, and the slot that was due stays for later.
     */
    @Test
    public void placesFollowTheirPatternAndTheTimer() throws Exception {
        awaitAdsEnabled(true);
        StringBuilder shown = new StringBuilder();
        for (int action = 0; action < 5; action++) {
            shown.append(viewModel.canShowAd("iKop") ? 'A' : '-');
        }
        assertEquals("A-A--", shown.toString());
        assertFalse(viewModel.canShowAd("iBack"));
        assertFalse(viewModel.canShowAd("nList"));

        AdsManager.getInstance().getConfig().getParam("iTimer").resetTimeout();
        assertFalse(viewModel.canShowAd("iForward"));
        assertFalse(viewModel.canShowAd("iForward"));
    }

    /** Once ad removal is bought, every gate closes and no place may show an ad. */
    @Test
    public void adFreeStopsEveryAd() throws Exception {
        AdChecker checker = AdsManager.getInstance().getAdChecker();
        AdsManager.getInstance().getNetworks().initialize(null);
        assertTrue(AdsManager.getInstance().isEnabled());
        assertEquals("true true true", gates(checker));
        awaitAdsEnabled(true);

        BillingFacade.recordPurchaseForTest("ad_free");
        ServiceLocator.get(SocialTagsApp.class).getBilling().register();

        assertFalse(AdsManager.getInstance().isEnabled());
        assertEquals("false false false", gates(checker));
        viewModel.updateAdsEnabled();
        awaitAdsEnabled(false);
        assertFalse(viewModel.canShowAd("iKop"));
    }

    /** Each gate follows its own format's settings: banners switched off leave interstitials on. */
    @Test
    public void eachGateFollowsItsOwnFormatsSettings() throws Throwable {
        ServiceLocator.get(SocialTagsApp.class).getService().getAdvertise().accept(JsonUtils.fromJson(
                CONFIG.replace("{\"enabled\":true},\"queue\":[\"fenlavo\"]", "{\"enabled\":false},\"queue\":[\"fenlavo\"]"),
                AdConfig.class));
        AdsManager.getInstance().getNetworks().initialize(null);
        assertEquals("true false true", gates(AdsManager.getInstance().getAdChecker()));
    }

    // A copy goes through the "iKop" place, which may show an ad on every copy: the
    // interstitial is asked for, every network fails here, and the share sheet still follows.
    @Test
    public void copyAsksForTheIKopAdAndStillReachesTheShareSheet() throws Throwable {
        // Every copy is an iKop slot and no timer spaces the ads, so main windows left by other
        // tests, which hear the same event, can't take this one's slot.
        ServiceLocator.get(SocialTagsApp.class).getService().getAdvertise().accept(JsonUtils.fromJson(
                CONFIG.replace("2,2,0", "100,1,0").replace("iTimer", "none"), AdConfig.class));
        MainActivity activity = openMain();
        awaitAdsEnabled(true);
        copy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(sheetShown(activity));
    }

    /** Bought ad removal takes the interstitial out of the copy: the share sheet comes at once. */
    @Test
    public void adFreeCopiesStraightToTheShareSheet() throws Exception {
        BillingFacade.recordPurchaseForTest("ad_free");
        MainActivity activity = openMain();
        ServiceLocator.get(SocialTagsApp.class).getBilling().register();
        awaitAdsEnabled(false);
        copy();
        assertTrue(sheetShown(activity));
    }

    // The backup screen asks for its banner; with no banner to be had, the slot hides.
    @Test
    public void backupScreenAsksForItsBannerAndHidesTheEmptySlot() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.getBannerAds().getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, activity.getBannerAds().getVisibility());
    }

    // The card lists put a native-ad row at each position the "nList" place names.
    @Test
    public void cardListsPutNativeAdRowsAtTheConfiguredPositions() throws Throwable {
        ServiceLocator.get(SocialTagsApp.class).getService().getAdvertise().accept(JsonUtils.fromJson(
                CONFIG.replace("\"iTimer\"", "\"nList\":{\"enabled\":true,\"ptrn\":\"1,3\"},\"iTimer\""), AdConfig.class));
        for (String name : new String[]{"A", "B", "C", "D"}) {
            ServiceLocator.get(SocialTagsApp.class).getTagHelper()
                    .createCardWithTags(name, Collections.singletonList(new Hashtag("#" + name, 0L)));
        }
        MainActivity activity = openMain();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view))
                .setSelectedItemId(R.id.navigation_saved);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 100 && rows.length() != 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView list = shownList(activity.getWindow().getDecorView());
            rows.setLength(0);
            for (int position = 0; list != null && position < list.getAdapter().getItemCount(); position++) {
                rows.append(((CardsAdapter) list.getAdapter()).getItem(position) instanceof AdCard ? 'A' : 'c');
            }
        }
        assertEquals("cAcAcc", rows.toString());
    }

    // With the house banner alone in the banner queue, the main window's slot shows the
    // app's own banner (its image, which a server would name, is here one of the app's drawables);
    // bought ad removal keeps the slot hidden.
    @Test
    public void mainWindowShowsTheHouseBannerUnlessAdFree() throws Throwable {
        ServiceLocator.get(SocialTagsApp.class).getService().getAdvertise().accept(JsonUtils.fromJson(
                CONFIG.replace("\"prms\"", "\"banners\":[{\"id\":\"com.example.other\",\"link\":\"https://example.com\","
                        + "\"image\":\"android.resource://com.quasadex.socialtags/drawable/photo\","
                        + "\"languages\":\"all\",\"type\":\"app\",\"width\":320,\"height\":50}],\"prms\""),
                AdConfig.class));
        assertTrue(houseBannerShown(openMain()));
        main.pause().stop().destroy();

        BillingFacade.recordPurchaseForTest("ad_free");
        ServiceLocator.get(SocialTagsApp.class).getBilling().register();
        MainActivity adFree = openMain();
        assertFalse(houseBannerShown(adFree));
        assertEquals(View.GONE, adFree.findViewById(R.id.bannerAds).getVisibility());
    }

    /** The main window once its data is in, with its own ad view model. */
    private MainActivity openMain() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        for (int i = 0; i < 500 && ServiceLocator.get(SocialTagsApp.class).getTagHelper().getPrimaryCategory() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        viewModel = new ViewModelProvider(activity).get(AdViewModel.class);
        return activity;
    }

    /** The buffer's copy: the loader puts the tags on the clipboard and announces it. */
    private static void copy() {
        HashtagEditor loader = ServiceLocator.get(SocialTagsApp.class).getLoader();
        loader.addTag(new Hashtag("#sea", 0L));
        loader.shareModifiedTags(loader.getSelectedTags());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the banner slot shows the house banner's image, after waiting for it a while. */
    private static boolean houseBannerShown(MainActivity activity) throws InterruptedException {
        ViewGroup slot = activity.findViewById(R.id.bannerAds);
        boolean shown = false;
        for (int i = 0; i < 100 && !shown; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shown = slot.getVisibility() == View.VISIBLE && slot.getChildCount() == 1
                    && slot.getChildAt(0).getVisibility() == View.VISIBLE
                    && ((ImageView) slot.getChildAt(0)).getDrawable() != null;
        }
        return shown;
    }

    private static boolean sheetShown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("ShareBottomDialogFragment") != null;
    }

    private static String gates(AdChecker checker) {
        return checker.getInterstitialGate().blockingFirst() + " "
                + checker.getBannerGate().blockingFirst() + " "
                + checker.getNativeGate().blockingFirst();
    }

    /**
     * The view model learns whether ads are on in a background task; "iForward" may show on
     * every action, so it tells when the task has answered.
     */
    private void awaitAdsEnabled(boolean enabled) throws InterruptedException {
        viewModel.updateAdsEnabled();
        for (int i = 0; i < 250 && viewModel.canShowAd("iForward") != enabled; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(enabled, viewModel.canShowAd("iForward"));
    }
}
