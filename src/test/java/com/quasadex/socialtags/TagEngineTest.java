/*
 * Runs RequestLoader end to end for generation, search and trending requests. Answers are
 * collected into the results list through collect. Each request is started with no-op callbacks
 * and a progress group. awaitTags then pumps the main looper until a result arrives and returns
 * its collection, failing if the result carries an error. Helpers flatten cards into hashtags and
 * check count bands and ordering. The After hook clears test purchases so that a subscription
 * recorded in one test does not change the limits in the next. Shared engine state, such as the
 * popularity range, is restored in finally.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.billing.BillingFacade;
import app.loader.RequestLoader;
import app.model2.Chunk;
import app.model2.GeneratorHistoryStore;
import app.model2.GeneratorRequest;
import app.model2.Hashtag;
import app.model2.Prefs;
import app.model2.Progress;
import app.model2.RateConfig;
import app.model2.SearchRequest;
import app.model2.SelectableItem;
import app.model2.TagCollection;
import app.model2.TagCounter;
import app.model2.TagEntry;
import app.model2.TagResult;
import app.model2.TopsRequest;
import app.social.SocialTagsApp;
import kotlin.Unit;
import locator.ServiceLocator;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import util.ClassUtils;

@RunWith(RobolectricTestRunner.class)
public class TagEngineTest {

    /**
     * Filled by collect and drained one entry at a time by awaitTags, so each request must be
     * awaited before its result is read.
     */
    private final List<TagResult> results = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        AppHost.start();
    }

    @After
    public void clearPurchases() {
        BillingFacade.clearPurchasesForTest();
    }

    /** Waits for the engine's answer; Firebase and the result callback both run on the main looper. */
    private TagCollection awaitTags() {
        long end = System.currentTimeMillis() + 20_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption becomes a test failure because awaitTags declares no checked
                // exception.
                throw new AssertionError(e);
            }
        }
        assertFalse("no answer from the engine", results.isEmpty());
        // Removing the result lets a later wait in the same test block until a fresh answer
        // arrives.
        TagResult result = results.remove(0);
        assertNull(result.getError());
        assertNotNull(result.getResponse());
        return result.getResponse();
    }

    private Unit collect(TagResult result) {
        results.add(result);
        return Unit.INSTANCE;
    }

    private static List<Hashtag> tagsOf(TagCollection cards) {
        List<Hashtag> tags = new ArrayList<>();
        for (SelectableItem card : cards.getItems()) {
            tags.addAll(card.getHashtags());
        }
        return tags;
    }

    private static void assertInBand(long min, long max, List<Hashtag> tags) {
        assertFalse(tags.isEmpty());
        for (Hashtag tag : tags) {
            // Both bounds are inclusive, and the failure message names the tag with its count.
            assertTrue(tag + " " + tag.mediaCount, tag.mediaCount >= min && tag.mediaCount <= max);
        }
    }

    private static void assertRankedByCount(List<Hashtag> tags) {
        for (int i = 1; i < tags.size(); i++) {
            assertTrue(tags.get(i - 1) + " before " + tags.get(i), tags.get(i - 1).mediaCount >= tags.get(i).mediaCount);
        }
    }

    /** A query is refused when empty, longer than 38 characters or holding a banned part (".", " "). */
    @Test
    public void queryValidation() {
        TagEntry.TagEntryCallback rules = RequestLoader.INSTANCE.getTransferConfig().getCacheConfig();
        // A query of exactly 38 characters is accepted, and one character more is refused.
        char[] longest = new char[38];
        Arrays.fill(longest, 'a');
        assertTrue(rules.isValid(new String(longest)));
        assertFalse(rules.isValid(new String(longest) + "a"));
        assertFalse(rules.isValid(""));
        assertFalse(rules.isValid("cat dog"));
        assertFalse(rules.isValid("cat.dog"));
        assertTrue(rules.isValid("catsofinstagram"));
    }

    /** Cards hold 29 tags unpaid; a subscription (features 2 and 4) makes the counter 60, its total 30. */
    @Test
    public void counterFollowsFeatures() {
        TagCounter counter = RequestLoader.INSTANCE.getTransferConfig().getCacheConfig().getCounter();
        assertEquals(29, counter.getCount());
        // The loader's config reports the same 29 as the counter.
        assertEquals(29, RequestLoader.INSTANCE.getConfig().getCount());

        // Even with 200 passed to the factory, each card holds at most 29 tags while unpaid.
        RequestLoader.INSTANCE.load(GeneratorRequest.FACTORY.create(Collections.singletonList("s"), 200, 5, false),
                () -> Unit.INSTANCE, () -> Unit.INSTANCE, this::collect, new Progress.ProgressGroup("s"));
        TagCollection cards = awaitTags();
        assertTrue(cards.getItems().size() > 1);
        for (SelectableItem card : cards.getItems()) {
            assertTrue(card.getHashtags().size() <= 29);
        }

        BillingFacade.recordPurchaseForTest("subs_monthly");
        // The counter is fetched again after billing re-registers with the recorded purchase, and
        // it then reports 60 with a total of 30.
        ServiceLocator.get(SocialTagsApp.class).getBilling().register();
        counter = RequestLoader.INSTANCE.getTransferConfig().getCacheConfig().getCounter();
        assertEquals(60, counter.getCount());
        assertEquals(30, counter.getTotal());
    }

    /** Two keywords in the range 400..800 (3M..300M uses) give only tags in that band, ranked by count. */
    @Test
    public void generationKeepsToThePopularityRange() {
        RateConfig rates = RequestLoader.INSTANCE.getRateConfig();
        GeneratorHistoryStore range = (GeneratorHistoryStore) RequestLoader.INSTANCE.getLocalStoreAsLocal();
        // The range is shared engine state, so finally resets it to 0..1000 even when the wait
        // fails.
        range.setRange(400, 800);
        TagCollection cards;
        try {
            RequestLoader.INSTANCE.load(GeneratorRequest.FACTORY.create(Arrays.asList("#Cat", "dog"), 29, 5, false),
                    () -> Unit.INSTANCE, () -> Unit.INSTANCE, this::collect, new Progress.ProgressGroup("g"));
            cards = awaitTags();
        } finally {
            range.setRange(0, 1000);
        }

        List<Hashtag> tags = tagsOf(cards);
        // With the range set to 400..800, every tag must lie between the rate config's mid and top
        // thresholds.
        assertInBand(rates.getMidThreshold(), rates.getTopThreshold(), tags);
        assertRankedByCount(cards.getItems().get(0).getHashtags());
        // The card title is numbered from 1 and shows the keywords lower-cased, with the # of
        // "#Cat" removed.
        assertEquals("1. cat, dog", cards.getItems().get(0).getTitle());
        List<String> names = new ArrayList<>();
        for (Hashtag tag : tags) {
            names.add(tag.getName());
            assertTrue(tag.getName(), tag.getName().startsWith("#cat") || tag.getName().startsWith("#dog"));
        }
        assertTrue(names.containsAll(Arrays.asList("#cat", "#dogs")));
        // Every tag starts with one of the keywords, #cat and #dogs are present, and #dog is left
        // out.
        assertFalse(names.contains("#dog"));
    }

    /** Sources run in the order snippet, frbs_chunks_2, firebase_2; a search answer is kept in the snippet cache. */
    @Test
    public void searchSuggestsFromTheServedDataAndCachesIt() throws Throwable {
        List<String> order = new ArrayList<>();
        for (Iterator<Prefs> it = RequestLoader.INSTANCE.getTransferConfig().getCacheConfig().getSource().getItems().iterator(); it.hasNext(); ) {
            order.add(it.next().getName());
        }
        assertEquals(Arrays.asList("snippet", "frbs_chunks_2", "firebase_2"), order);

        // The query "Sun" is later looked up in the file config cache under the key "sun".
        SearchRequest search = GeneratorRequest.FACTORY.createQuery("Sun", 29, true);
        RequestLoader.INSTANCE.loadPrepared(search, () -> Unit.INSTANCE, this::collect, new Progress.ProgressGroup("q"));
        List<Hashtag> tags = tagsOf(awaitTags());
        List<String> names = new ArrayList<>();
        for (Hashtag tag : tags) {
            assertTrue(tag.getName(), tag.getName().startsWith("#sun"));
            names.add(tag.getName());
        }
        assertTrue(names.containsAll(Arrays.asList("#sun", "#sunset", "#sunrise")));

        // The snippet cache is written in the background once a source has answered.
        TagCollection cached = null;
        // Polls for up to 10 seconds, pumping the looper each round, because the cache write can
        // come after the answer has been delivered.
        for (long end = System.currentTimeMillis() + 10_000; cached == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            cached = RequestLoader.INSTANCE.getTransferConfig().getFileConfig().get("sun");
        }
        assertNotNull(cached);
        assertEquals(tags.size(), cached.getTags().size());
    }

    /** A trending window answers only with tags of its band, and its bundled seed lies in that band. */
    @Test
    public void trendingWindowKeepsToItsBand() throws Exception {
        RateConfig rates = RequestLoader.INSTANCE.getRateConfig();
        long from = rates.startOfWeek();
        long to = rates.startOfToday();
        // One English window runs from the start of the week to the start of today, and its two
        // bounds then serve as the band each tag's count must fall in.
        List<Chunk> windows = new ArrayList<>(Collections.singletonList(new Chunk(from, to, "en")));
        RequestLoader.INSTANCE.loadTagged(new TopsRequest("Trending", 150, false, windows),
                () -> Unit.INSTANCE, () -> Unit.INSTANCE, this::collect, new Progress.ProgressGroup("t"));
        List<Hashtag> tags = tagsOf(awaitTags());
        // Exactly 150 tags come back, the number given to the TopsRequest.
        assertEquals(150, tags.size());
        assertInBand(from, to, tags);

        // Every value in the bundled seed resource must also lie within the window's bounds.
        JSONObject seed = new JSONObject(ClassUtils.readRawResource(RuntimeEnvironment.getApplication(), R.raw._52));
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            long count = seed.getLong(it.next());
            assertTrue(count >= from && count <= to);
        }
    }
}
