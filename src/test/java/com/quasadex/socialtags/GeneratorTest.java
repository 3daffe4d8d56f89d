package com.quasadex.socialtags;

import static com.quasadex.socialtags.AppHost.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quasadex.socialtags.AppHost.await;
import static com.quasadex.socialtags.AppHost.idle;
import static com.quasadex.socialtags.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaygoo.widget.RangeSeekBar;
import com.quasadex.socialtags.model.database.Section;
import com.quasadex.socialtags.view.activity.MainActivity;
import com.quasadex.socialtags.view.activity.TagsPayWallActivity;
import com.quasadex.socialtags.view.adapter.CardsAdapter;
import com.quasadex.socialtags.view.fragment.GeneratorFragment;
import com.quasadex.socialtags.view.fragment.GeneratorViewModel;
import com.quasadex.socialtags.view.widget.ChipsaView;
import com.quasadex.socialtags.view.widget.GeneratorView;
import com.quasadex.socialtags.view.widget.TopicCheckView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.billing3.BaseBilling;
import app.billing.BillingFacade;
import app.loader.RequestLoader;
import app.model2.GeneratorHistoryStore;
import app.model2.GeneratorRequest;
import app.model2.Hashtag;
import app.model2.SelectableItem;
import app.social.SocialTagsApp;
import locator.ServiceLocator;
import ui.sections.SectionAdapter;

/**
 * The generator jobs (5–7) in the main window: keywords typed as chips generate cards within the
 * popularity range, topic sections add keywords, and the method sheet picks the engine's path.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneratorTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GeneratorView generator;

    @Before
    public void start() throws Exception {
        AppHost.start();
        // The engine's keyword history and range outlive a test; the window restores the history as chips.
        GeneratorHistoryStore history = (GeneratorHistoryStore) RequestLoader.INSTANCE.getLocalStoreAsLocal();
        history.setQueryTags(null);
        history.setRange(0, 1000);
        app().getRequestStore().clearSelection();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await(() -> app().getTagHelper().getPrimaryCategory() != null);
        generator = activity.generatorView;
    }

    @After
    public void reset() {
        BillingFacade.clearPurchasesForTest();
        ((GeneratorHistoryStore) RequestLoader.INSTANCE.getLocalStoreAsLocal()).setRange(0, 1000);
    }

    private static SocialTagsApp app() {
        return ServiceLocator.get(SocialTagsApp.class);
    }

    /** Types each word and a space, as the keyboard does; the space turns the word into a chip. */
    private void type(String... words) throws InterruptedException {
        for (String word : words) {
            generator.editText.setText(word + " ");
            idle();
        }
    }

    private List<String> chips() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < generator.flexBoxLayout.getChildCount(); i++) {
            View child = generator.flexBoxLayout.getChildAt(i);
            if (child instanceof ChipsaView) {
                names.add(((ChipsaView) child).getTextView().getText().toString());
            }
        }
        return names;
    }

    /** The cards the shown list holds. */
    private List<SelectableItem> cards() {
        List<SelectableItem> cards = new ArrayList<>();
        RecyclerView list = shownList(activity.getWindow().getDecorView());
        for (int position = 0; list != null && position < list.getAdapter().getItemCount(); position++) {
            cards.add(((CardsAdapter) list.getAdapter()).getItem(position));
        }
        return cards;
    }

    private List<Hashtag> tags() {
        List<Hashtag> tags = new ArrayList<>();
        for (SelectableItem card : cards()) {
            tags.addAll(card.getHashtags());
        }
        return tags;
    }

    private static List<String> names(List<Hashtag> tags) {
        List<String> names = new ArrayList<>();
        for (Hashtag tag : tags) {
            names.add(tag.getName());
        }
        return names;
    }

    private static void assertRankedByCount(SelectableItem card) {
        List<Hashtag> tags = card.getHashtags();
        for (int i = 1; i < tags.size(); i++) {
            assertTrue(tags.get(i - 1) + " before " + tags.get(i), tags.get(i - 1).mediaCount >= tags.get(i).mediaCount);
        }
    }

    /** Opens the method sheet from the app bar and taps the given method's button. */
    private void chooseMethod(int button) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.action_generator);
        idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GeneratorBottomDialogFragment");
        tap(sheet.getDialog().findViewById(button));
    }

    /** Drags the range's right thumb from its end to the given share of the track. */
    private void dragRightThumb(float share) throws InterruptedException {
        RangeSeekBar bar = generator.rangeView.rangeSeekBar;
        float y = bar.getHeight() / 2f;
        float width = bar.getWidth();
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width - 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, width * share, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, width * share, y, 0));
        idle();
    }

    // Two typed keywords generate cards of their tags, ranked by count; narrowing the range
    // generates again with only the tags under its new top. A keyword matches whole stock tags, not
    // the inside of another tag ("cat" is no part of "#vacation").
    @Test
    public void typedKeywordsGenerateCardsRankedWithinTheRange() throws Exception {
        type("cat", "dog");
        assertEquals(Arrays.asList("cat", "dog"), chips());

        tap(generator.generateButton);
        await(() -> !cards().isEmpty());
        List<String> names = names(tags());
        assertTrue(names.containsAll(Arrays.asList("#cat", "#dog", "#kitten", "#puppy")));
        assertFalse(names.contains("#vacation"));
        assertRankedByCount(cards().get(0));

        String top = generator.rangeView.rightRangeLabel.getText().toString();
        dragRightThumb(0.6f);
        int max = RequestLoader.INSTANCE.getLocalStoreAsLocal().getMaxRange();
        assertTrue(max < 1000);
        assertFalse(top.equals(generator.rangeView.rightRangeLabel.getText().toString()));
        long maxCount = RequestLoader.INSTANCE.getStatsTracker().interpolateValue(max);
        await(() -> !tags().isEmpty() && tags().get(0).mediaCount <= maxCount);
        for (Hashtag tag : tags()) {
            assertTrue(tag + " " + tag.mediaCount, tag.mediaCount <= maxCount);
        }
        assertTrue(names(tags()).contains("#catlover"));
        assertRankedByCount(cards().get(0));
    }

    // The engine merges its sources by tag name: stock cards that share a tag ("cat" and "dog",
    // the range narrowed) and overlapping keywords on the Top method ("cat" and "cats") give no
    // card that holds a tag twice.
    @Test
    public void noGeneratedCardHoldsATagTwice() throws Exception {
        type("cat", "dog");
        tap(generator.generateButton);
        await(() -> !cards().isEmpty());
        dragRightThumb(0.6f);
        long maxCount = RequestLoader.INSTANCE.getStatsTracker()
                .interpolateValue(RequestLoader.INSTANCE.getLocalStoreAsLocal().getMaxRange());
        await(() -> !tags().isEmpty() && tags().get(0).mediaCount <= maxCount);
        assertNoCardHoldsATagTwice();

        tap(generator.clearButton);
        chooseMethod(R.id.generation_top_button);
        type("cat", "cats");
        tap(generator.generateButton);
        await(() -> names(tags()).contains("#cats"));
        assertNoCardHoldsATagTwice();
    }

    private void assertNoCardHoldsATagTwice() {
        for (SelectableItem card : cards()) {
            List<String> names = names(card.getHashtags());
            assertEquals(names.toString(), new HashSet<>(names).size(), names.size());
        }
    }

    // A category's topic section shows in the generator; tapping a topic makes it a keyword
    // and the section's generation uses it; tapping it again takes it back. (Windows other tests
    // leave subscribed may restore their own last keywords here, so an unpicked topic is taken.)
    @Test
    public void topicTappedInASectionBecomesAKeyword() throws Exception {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(R.id.navigation_categories);
        idle();
        RecyclerView categories = activity.findViewById(R.id.categories_recycler_view);
        tap(categories.findViewHolderForAdapterPosition(2).itemView);
        idle();

        RecyclerView row = (RecyclerView) generator.sectionsRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        TopicCheckView topic = null;
        for (int position = 1; topic == null || topic.isChecked(); position++) {
            topic = (TopicCheckView) row.findViewHolderForAdapterPosition(position).itemView;
        }
        String name = topic.getTextView().getText().toString();
        tap(topic);
        assertTrue(chips().contains(name));
        assertTrue(topic.isChecked());

        tap(generator.generateButton);
        await(() -> names(tags()).contains("#" + name) && tags().get(0).mediaCount > 0);

        tap(topic);
        assertFalse(chips().contains(name));
        assertFalse(generator.getQueries().contains(name));
    }

    // A section row that another category's section takes over scrolls for that section alone:
    // the section it showed before keeps its saved place.
    @Test
    public void sectionRowTakenOverByAnotherCategoryKeepsTheFormerSectionsPlace() throws Exception {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        RecyclerView row = null;
        Section former = null;
        for (int category = 2; category <= 3; category++) {
            navigation.setSelectedItemId(R.id.navigation_categories);
            idle();
            RecyclerView categories = activity.findViewById(R.id.categories_recycler_view);
            tap(categories.findViewHolderForAdapterPosition(category).itemView);
            idle();
            if (former == null) {
                former = ((SectionAdapter) generator.sectionsRecyclerView.getAdapter()).getSection(0);
            }
            row = (RecyclerView) generator.sectionsRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        }
        int start = former.getStart();
        int end = former.getEnd();
        row.scrollBy(row.getWidth(), 0);
        idle();
        assertEquals(start + ":" + end, former.getStart() + ":" + former.getEnd());
    }

    // Coming back to the Generator tab, from another tab and from a
    // category's cards, shows the generator again, and it still generates.
    @Test
    public void generatorTabComesBackAfterOtherTabsAndACategory() throws Exception {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(R.id.navigation_categories);
        idle();
        navigation.setSelectedItemId(R.id.navigation_generator);
        idle();
        navigation.setSelectedItemId(R.id.navigation_categories);
        idle();
        RecyclerView categories = activity.findViewById(R.id.categories_recycler_view);
        tap(categories.findViewHolderForAdapterPosition(2).itemView);
        navigation.setSelectedItemId(R.id.navigation_generator);
        idle();
        assertTrue(generator.isShown());

        type("cat");
        tap(generator.generateButton);
        await(() -> names(tags()).contains("#cat"));
    }

    // The method chosen in the sheet is kept in the settings, and the next generation
    // takes that engine path.
    @Test
    public void chosenMethodIsKeptAndDrivesTheNextGeneration() throws Exception {
        assertEquals(5, app().getCardSettings().getGeneratorSource());
        chooseMethod(R.id.generation_top_button);
        assertEquals(1, app().getCardSettings().getGeneratorSource());

        type("cat");
        tap(generator.generateButton);
        await(() -> !cards().isEmpty());
        GeneratorFragment fragment = null;
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (shown instanceof GeneratorFragment) {
                fragment = (GeneratorFragment) shown;
            }
        }
        GeneratorViewModel model = new ViewModelProvider(fragment).get(GeneratorViewModel.class);
        GeneratorRequest request = (GeneratorRequest) model.getResultLive().getValue().getRequest();
        assertEquals(1, request.getSizeLimit());
        assertEquals(Collections.singletonList("cat"), request.getSuggestions());
    }

    // The keyword limit: unpaid, the 7th keyword is refused and the paywall opens (when the server
    // settings offer it); the subscription raises the limit to 8, and the 9th is refused quietly.
    @Test
    public void keywordLimitIsSixUnpaidAndEightWithTheSubscription() throws Throwable {
        app.settings.AppSettings settings = new app.settings.AppSettings();
        settings.readFromJson(new JSONObject("{\"payment\": true, \"payWall\": {\"enabled\": true}}"));
        ServiceLocator.get(BaseBilling.class).getService().accept(settings);

        type("cat", "dog", "sun", "sea", "love", "food", "art");
        assertEquals(Arrays.asList("cat", "dog", "sun", "sea", "love", "food"), chips());
        Intent paywall = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagsPayWallActivity.class.getName(), paywall.getComponent().getClassName());

        BillingFacade.recordPurchaseForTest("subs_monthly");
        app().getBilling().register();
        controller.pause().resume();
        idle();
        assertTrue(generator.generatorLabel.getText().toString().contains("8"));
        type("art", "tea", "fun");
        assertEquals(Arrays.asList("cat", "dog", "sun", "sea", "love", "food", "art", "tea"), chips());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Clear drops the keywords and the results; Generate with no keyword then loads nothing.
    @Test
    public void clearEmptiesKeywordsAndResultsAndAnEmptyQueryIsRefused() throws Exception {
        type("cat");
        tap(generator.generateButton);
        await(() -> !cards().isEmpty());

        tap(generator.clearButton);
        assertTrue(chips().isEmpty());
        assertTrue(app().getRequestStore().getSelectedTopicNames().isEmpty());
        assertTrue(cards().isEmpty());

        tap(generator.generateButton);
        idle();
        assertTrue(cards().isEmpty());
    }
}
