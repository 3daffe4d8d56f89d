package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quasadex.socialtags.AppHost.await;
import static com.quasadex.socialtags.AppHost.idle;
import static com.quasadex.socialtags.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.view.activity.MainActivity;
import com.quasadex.socialtags.view.adapter.CardsAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model2.Hashtag;
import app.social.SocialTagsApp;
import fb.TopicListener;
import locator.ServiceLocator;

/**
 * The browse jobs in the main window: the stock data's load on the first launch (3), the stock
 * categories and the cards and topic sections of one (8), and the hashtag languages (9).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Windows that earlier tests in this process left open stay on the default bus, and would
        // also hear the menu's update: each test starts with a fresh bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        AppHost.start();
    }

    private static SocialTagsApp app() {
        return ServiceLocator.get(SocialTagsApp.class);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T shown(View view, int id) {
        return (T) AppHost.first(view, v -> v.getId() == id && v.isShown());
    }

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await(() -> !app().getDataRepository().isRunning() && app().getTagHelper().getPrimaryCategory() != null);
    }

    /** The main window's categories tab, then the category at the position. */
    private void openCategory(int position) throws InterruptedException {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(R.id.navigation_categories);
        idle();
        RecyclerView categories = shown(activity.getWindow().getDecorView(), R.id.categories_recycler_view);
        tap(categories.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The cards the shown list holds, as name/language. */
    private List<String> cards() throws InterruptedException {
        idle();
        List<String> cards = new ArrayList<>();
        RecyclerView list = shown(activity.getWindow().getDecorView(), R.id.cards_recycler_view);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            Card card = (Card) ((CardsAdapter) list.getAdapter()).getItem(position);
            cards.add(card.getText() + "/" + card.getLanguage());
        }
        return cards;
    }

    /** Records each category the load stores, with the loading screen's visibility at that moment. */
    private List<String> watchLoad() {
        List<String> progress = new ArrayList<>();
        app().getDataRepository().addListener(new TopicListener<Object>() {
            @Override public void onStart() {
            }

            @Override public void onProgress(String name, Drawable drawable) {
                progress.add(name + "/" + activity.loadingView.getVisibility());
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onComplete() {
            }
        });
        return progress;
    }

    // The first launch shows the loading screen while the stock data goes into the database.
    @Test
    public void firstLaunchShowsTheLoadThenTheData() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        List<String> progress = watchLoad();
        controller.setup();
        await(() -> !app().getDataRepository().isRunning());

        assertEquals(12, progress.size());
        assertEquals("Travel/" + View.VISIBLE, progress.get(3));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals("Travel", app().getTagHelper().findCategory(3).getTranslations().getLocalTranslation());
    }

    // Stored data older than the settings accept asks for the update; OK reloads it,
    // declining closes the window.
    @Test
    public void outdatedDataAsksForTheUpdate() throws Throwable {
        open();
        controller.pause().stop().destroy();
        app.settings.AppSettings server = new app.settings.AppSettings();
        server.readFromJson(new JSONObject("{\"minDataVersion\": 2, \"actualDataVersion\": 3}"));
        app().getService().accept(server);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        await(() -> !app().getDataRepository().isRunning());
        assertFalse(app().getService().isBackendDataOutdated());

        controller.pause().stop().destroy();
        server.readFromJson(new JSONObject("{\"minDataVersion\": 9, \"actualDataVersion\": 9}"));
        app().getService().accept(server);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(controller.get().isFinishing());
    }

    // "Update hashtags" in the menu tab stores the data again behind the loading screen,
    // keeping the user's own cards.
    @Test
    public void menuUpdateReloadsTheDataKeepingOwnCards() throws Exception {
        util.ClassUtils.getInstance().getPrefs().putBoolean("HELP_ANIMATION_KEY", false);
        open();
        app().getTagHelper().createCardWithTags("Mine", Arrays.asList(new Hashtag("#mine", 0)));
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(R.id.navigation_more);
        idle();
        List<String> progress = watchLoad();
        tap(shown(activity.getWindow().getDecorView(), R.id.update_button));
        await(() -> !app().getDataRepository().isRunning());

        assertEquals(12, progress.size());
        assertEquals("Travel/" + View.VISIBLE, progress.get(3));
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(1, app().getTagHelper().getCardsByLanguage("en").size());
    }

    // The categories tab lists the stock categories; one opens its cards and topic sections.
    @Test
    public void categoryShowsItsCardsAndTopicSections() throws Exception {
        open();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(R.id.navigation_categories);
        idle();
        RecyclerView categories = activity.findViewById(R.id.categories_recycler_view);
        assertEquals(12, categories.getAdapter().getItemCount());
        TextView name = categories.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.name_text_view);
        assertEquals("Travel", name.getText().toString());

        openCategory(3);
        assertEquals(Arrays.asList("Beach/en", "Mountains/en", "City break/en"), cards());
        RecyclerView sections = activity.generatorView.findViewById(R.id.sections_recycle_view);
        assertTrue(sections.isShown());
        assertTrue(sections.getAdapter().getItemCount() > 0);
    }

    /** Opens the category's language sheet and switches the language with the name. */
    private void switchLanguage(String name) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.action_language);
        idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("LanguageBottomDialogFragment");
        RecyclerView languages = sheet.getView().findViewById(R.id.language_recycler_view);
        for (int i = 0; i < languages.getChildCount(); i++) {
            View row = languages.getChildAt(i).findViewById(R.id.checked_details_button);
            if (((TextView) row.findViewById(R.id.subtitle)).getText().toString().equals(name)) {
                tap(row);
            }
        }
        tap(sheet.getView().findViewById(R.id.settings_close_button));
    }

    // A language switched on in the sheet adds its cards, stays on after a restart, and
    // switched off takes them away again.
    @Test
    public void languageSheetChoosesWhichCardsShow() throws Exception {
        open();
        openCategory(3);
        switchLanguage("Russian");
        assertEquals(Arrays.asList("Beach/en", "Mountains/en", "City break/en", "Beach/ru", "Mountains/ru"), cards());

        controller.pause().stop().destroy();
        open();
        openCategory(3);
        assertEquals(5, cards().size());
        switchLanguage("Russian");
        assertEquals(Arrays.asList("Beach/en", "Mountains/en", "City break/en"), cards());
    }
}
