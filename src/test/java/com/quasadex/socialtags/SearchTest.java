package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quasadex.socialtags.AppHost.await;
import static com.quasadex.socialtags.AppHost.idle;
import static com.quasadex.socialtags.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavo.view.widget.shaper.CheckedContainer;
import com.quasadex.socialtags.view.activity.MainActivity;
import com.quasadex.socialtags.view.adapter.CardsAdapter;
import com.quasadex.socialtags.view.adapter.NetworkSearchAdapter;
import com.quasadex.socialtags.view.fragment.TrendingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.billing.BillingFacade;
import app.loader.RequestLoader;
import app.model2.Hashtag;
import app.model2.SelectableItem;
import app.social.SocialTagsApp;
import events.ShowItemsEvent;
import locator.ServiceLocator;

/**
 * The toolbar search with its live suggestions and the trending windows, in
 * the main window.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity activity;
    private AutoCompleteTextView text;

    /** Hears the searches the toolbar starts. */
    public static class Searches {
        final List<String> queries = new ArrayList<>();

        @Subscribe
        public void onShowItems(ShowItemsEvent event) {
            queries.add(event.getQuery() + (event.isExact() ? " exact" : ""));
        }
    }

    @Before
    public void start() throws Exception {
        AppHost.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> app().getTagHelper().getPrimaryCategory() != null && !app().getDataRepository().isRunning());
        SearchView search = activity.findViewById(R.id.main_search_view);
        text = search.findViewById(R.id.search_src_text);
    }

    private static SocialTagsApp app() {
        return ServiceLocator.get(SocialTagsApp.class);
    }

    /** Types the word into the toolbar search and waits for its suggestions. */
    private NetworkSearchAdapter type(String word) throws InterruptedException {
        text.setText(word);
        NetworkSearchAdapter adapter = (NetworkSearchAdapter) text.getAdapter();
        await(() -> word.equals(adapter.getQuery()) && adapter.getCount() > 0);
        return adapter;
    }

    /** Picks the suggestion row as a tap on the drop-down does. */
    private void pick(int row) throws InterruptedException {
        text.getOnItemClickListener().onItemClick(null, text, row, row);
        idle();
    }

    /** The items of the list the fragment shows, once it has some. */
    private static List<SelectableItem> items(View root) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.cards_recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        List<SelectableItem> items = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            items.add(((CardsAdapter) list.getAdapter()).getItem(position));
        }
        return items;
    }

    private View shownFragment() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    // A typed word shows the served tags under a header with the word; a picked tag joins
    // the selection and lists the cards that hold it.
    @Test
    public void typedWordSuggestsTagsAndAPickListsItsCards() throws Exception {
        NetworkSearchAdapter adapter = type("trav");
        assertTrue(adapter.getCount() > 1);
        assertEquals("Top hashtags for \"trav\"", adapter.getItem(0).name);
        Hashtag tag = adapter.getItem(1);

        pick(1);
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        assertEquals(Collections.singletonList(tag), app().getLoader().getSelectedTags());
        for (SelectableItem card : items(shownFragment())) {
            assertTrue(card.getHashtags().contains(tag));
        }
    }

    // The header row searches the typed word exactly, without taking it into the selection; a
    // word the search rules refuse starts no search.
    @Test
    public void headerRowSearchesTheTypedWordExactly() throws Exception {
        Searches searches = new Searches();
        EventBus.getDefault().register(searches);
        type("trav");
        pick(0);
        assertEquals(Collections.singletonList("trav exact"), searches.queries);
        assertTrue(app().getLoader().isEmpty());
        assertEquals("search", app().getPrefs().getString("GNRTRVW", null));
        assertTrue(items(shownFragment()).get(0).getHashtags().get(0).name.startsWith("#trav"));

        assertFalse(RequestLoader.INSTANCE.getTransferConfig().getCacheConfig().isValid("a b"));
        type("a b");
        pick(0);
        assertEquals(1, searches.queries.size());
        EventBus.getDefault().unregister(searches);
    }

    /** Trending has no route in the app's code: the test opens it where the main window opens lists. */
    private View openTrending() throws InterruptedException {
        TrendingFragment fragment = new TrendingFragment();
        fragment.setArguments(new ShowItemsEvent().getExtras());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    private static TextView label(View view) {
        return (TextView) AppHost.first(view, v -> v instanceof TextView);
    }

    // The free window shows its popular tags from the seeds and the served data.
    @Test
    public void trendingShowsTheFreeWindow() throws Exception {
        View trending = openTrending();
        CheckedContainer always = trending.findViewById(R.id.always_button);
        assertTrue(always.isChecked());
        assertEquals("Always\n~ 30M", label(always).getText().toString());
        List<SelectableItem> items = items(trending);
        for (SelectableItem card : items) {
            for (Hashtag tag : card.getHashtags()) {
                assertTrue(tag + " " + tag.mediaCount, tag.mediaCount >= RequestLoader.INSTANCE.getRateConfig().startOfToday());
            }
        }
    }

    // With the billing stand-in unpaid only "always" moves; the subscription opens the others.
    @Test
    public void premiumWindowsOpenOnlyWithTheSubscription() throws Exception {
        View trending = openTrending();
        CheckedContainer always = trending.findViewById(R.id.always_button);
        CheckedContainer often = trending.findViewById(R.id.often_button);
        CheckedContainer sometimes = trending.findViewById(R.id.sometimes_2_button);
        tap(often);
        tap(sometimes);
        assertFalse(often.isChecked() || sometimes.isChecked());
        assertFalse(app().getCardSettings().hasFlag(2) || app().getCardSettings().hasFlag(16));
        tap(always);
        assertFalse(always.isChecked() || app().getCardSettings().hasFlag(1));

        BillingFacade.recordPurchaseForTest("subs_monthly");
        idle();
        tap(often);
        assertTrue(often.isChecked() && app().getCardSettings().hasFlag(2));
    }
}
