/*
 * Checks TrendingViewModel's toggles: which windows start enabled, which window chunks a toggle
 * adds, and the preference flags recording the bundled seeds. The model is driven through
 * setTrending. awaitResult then pumps the main looper until the model's live result is set,
 * failing after 20 seconds.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quasadex.socialtags.view.fragment.TrendingViewModel;

import java.util.Arrays;

import app.loader.RequestLoader;
import app.model2.Chunk;
import app.model2.Hashtag;
import app.model2.RateConfig;
import app.model2.SelectableItem;
import app.model2.TagResult;
import app.model2.TopsRequest;
import app.social.SocialTagsApp;
import locator.ServiceLocator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Trending windows. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

    private SocialTagsApp app;

    @Before
    public void startApp() throws Exception {
        AppHost.start();
        app = ServiceLocator.get(SocialTagsApp.class);
    }

    private static TagResult awaitResult(TrendingViewModel model) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (model.getResultLive().getValue() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with a message rather than returning null when the deadline passes.
        assertNotNull("no trending answer", model.getResultLive().getValue());
        return model.getResultLive().getValue();
    }

    /**
     * Only "always" is on at first; each toggle adds its popularity window (toggle 16 is the
     * 3-month window), seeded once from its bundled file, and the tags shown lie in the windows.
     */
    @Test
    public void togglesChooseTheWindowsAndSeedThemOnce() throws Exception {
        TrendingViewModel model = new TrendingViewModel();
        assertTrue(model.isTagEnabled(1));
        for (int flag : new int[]{2, 4, 8, 16, 32}) {
            assertFalse(model.isTagEnabled(flag));
        }
        model.setTrending(16, true, true);
        TagResult result = awaitResult(model);

        RateConfig rates = RequestLoader.INSTANCE.getRateConfig();
        // The request holds the always window, from the start of today to now, followed by the
        // quarter window, from the start of the quarter to the start of the month, both in
        // English.
        assertEquals(Arrays.asList(new Chunk(rates.startOfToday(), rates.thisMoment(), "en"),
                new Chunk(rates.startOfQuarter(), rates.startOfMonth(), "en")), ((TopsRequest) result.getRequest()).getChunks());
        // Two seed flags are set after this toggle, while a third stays false.
        assertTrue(app.getPrefs().getBoolean("crt_def_snpts_61", false));
        assertTrue(app.getPrefs().getBoolean("crt_def_snpts_34", false));
        assertFalse(app.getPrefs().getBoolean("crt_def_snpts_52", false));
        // A fresh model also reads the toggle as enabled, so the choice lives outside the
        // instance.
        assertTrue(new TrendingViewModel().isTagEnabled(16));

        assertFalse(result.getItemsOrEmpty().isEmpty());
        for (SelectableItem card : result.getItemsOrEmpty()) {
            for (Hashtag tag : card.getHashtags()) {
                // A tag passes if its count is at least the start of today, as in the always
                // window, or lies inclusively inside the quarter window.
                boolean always = tag.mediaCount >= rates.startOfToday();
                boolean quarter = tag.mediaCount >= rates.startOfQuarter() && tag.mediaCount <= rates.startOfMonth();
                assertTrue(tag + " " + tag.mediaCount, always || quarter);
            }
        }
    }
}
