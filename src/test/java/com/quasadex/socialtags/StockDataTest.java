/*
 * Drives the stock-data loader against the app's data repository and records every listener
 * callback in order, so tests can assert the exact sequence of events. Setup starts the app host
 * and registers the recording listener. Each test then calls load or update, and awaitEnd pumps
 * the main looper until an ending event arrives. One test follows a first load, a repeated load
 * and an update. The other makes the stored data outdated through server settings and checks that
 * load reports an error until update runs.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.quasadex.socialtags.helper.CardRepository;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.model.database.Category;
import com.quasadex.socialtags.model.database.Section;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.model2.Hashtag;
import app.social.SocialTagsApp;
import fb.DataRepository;
import fb.TopicListener;
import locator.ServiceLocator;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stock hashtag data loads into the database on the first launch and again on update. */
@RunWith(RobolectricTestRunner.class)
public class StockDataTest {

    /**
     * Synchronized so that awaitEnd can poll it while entries are added. It holds "start", each
     * category name, the simple class name of any error, and "complete".
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private final TopicListener<Object> listener = new TopicListener<Object>() {
        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onProgress(String name, Drawable drawable) {
            // Uses the name as the failure message and checks that each progress step carries a
            // drawable.
            assertNotNull(name, drawable);
            calls.add(name);
        }

        @Override
        public void onError(Throwable e) {
            calls.add(e.getClass().getSimpleName());
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }
    };

    private SocialTagsApp app;

    @Before
    public void startApp() throws Exception {
        AppHost.start();
        app = ServiceLocator.get(SocialTagsApp.class);
        app.getDataRepository().addListener(listener);
    }

    /** Runs the main looper until the load has ended. */
    private void awaitEnd() throws InterruptedException {
        // Gives up after 20 seconds instead of hanging, and the caller's assertions then report
        // what is missing. The loop stops on "complete" or on the update-required error, the two
        // events that end a load.
        long end = System.currentTimeMillis() + 20_000;
        while (!calls.contains("complete") && !calls.contains("UpdateRequiredError")
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<String> texts(List<Card> cards) {
        List<String> texts = new ArrayList<>();
        for (Card card : cards) {
            texts.add(card.getText() + "/" + card.getLanguage());
        }
        return texts;
    }

    @Test
    public void firstLaunchLoadsAndUpdateReloadsKeepingTheUsersCards() throws Exception {
        app.getLoader().load(app.getDataRepository());
        awaitEnd();
        // The load starts, reports each stock category by name as it is written, Favorites and My
        // cards included, and then completes.
        assertEquals(Arrays.asList("start", "Favorites", "My cards", "Most popular", "Travel", "Food", "Nature",
                "Animals", "Sport", "Fashion", "Photo", "Emoticons", "Family", "complete"), calls);
        assertFalse(app.getDataRepository().isRunning());

        CardRepository repository = app.getTagHelper();
        Category travel = repository.findCategory(3);
        assertEquals("TRAVEL", travel.getType());
        List<Card> cards = repository.getCardsByCategory(travel, Arrays.asList("en", "ru"));
        assertEquals(5, cards.size());
        Card beach = cards.get(0);
        assertEquals("Beach/en", texts(cards).get(0));
        assertTrue(beach.getHashtags().contains(new Hashtag(beach, "#beach")));
        List<Section> sections = repository.getSectionsByCategory(travel, Collections.singletonList("en"));
        assertEquals("citybreak", sections.get(0).getTopics().get(3).getName());

        // The user's own card and a favourite survive an update, and nothing is stored twice.
        repository.createCardWithTags("Mine", beach.getHashtags());
        beach.setExpanded(true);
        repository.saveCard(beach);
        // The row count is taken before the update so the later check can show that the reload
        // neither duplicates nor loses rows.
        int rows = new Select().from(Card.class).execute().size();
        calls.clear();
        app.getLoader().load(app.getDataRepository());
        // With data already present, a plain load reports only completion, with no start event.
        // The assertion follows the call directly, so this answer arrives during the call.
        assertEquals(Collections.singletonList("complete"), calls);

        calls.clear();
        app.getLoader().update(app.getDataRepository());
        awaitEnd();
        assertEquals("start", calls.get(0));
        assertEquals("complete", calls.get(calls.size() - 1));
        assertEquals(rows, new Select().from(Card.class).execute().size());
        // getAllCards now yields only the favourite Beach card, and the English cards are only the
        // user's own, so both survived the reload.
        assertEquals(Collections.singletonList("Beach/en"), texts(repository.getAllCards()));
        assertEquals(Collections.singletonList("Mine/en"), texts(repository.getCardsByLanguage("en")));
    }

    /** Stored data older than the settings' minimum data version asks for an update, which clears it. */
    @Test
    public void outdatedDataAsksForAnUpdate() throws Throwable {
        app.getLoader().load(app.getDataRepository());
        awaitEnd();
        app.settings.AppSettings server = new app.settings.AppSettings();
        // Settings with minDataVersion 2 make the data just loaded count as outdated, as the next
        // load shows.
        server.readFromJson(new JSONObject("{\"minDataVersion\": 2, \"actualDataVersion\": 3}"));
        app.getService().accept(server);

        calls.clear();
        app.getLoader().load(app.getDataRepository());
        // The load ends at once with the update-required error and no start or progress events.
        assertEquals(Collections.singletonList(DataRepository.UpdateRequiredError.class.getSimpleName()), calls);

        calls.clear();
        app.getLoader().update(app.getDataRepository());
        awaitEnd();
        calls.clear();
        app.getLoader().load(app.getDataRepository());
        assertEquals(Collections.singletonList("complete"), calls);
    }
}
