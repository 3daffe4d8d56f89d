/*
 * Drives the main window under Robolectric to check the saved tab's cards, the tag buffer and the
 * selection held by the app's HashtagEditor. A test may first store own cards through the tag
 * helper, then opens MainActivity on the saved tab, taps views and answers dialogs through the
 * helpers, and asserts on both sides: what the views show (the list's cards, the buffer's item
 * count, the bar's count text) and what the app holds (the selected tags, the cards stored for
 * "en"). The view-reading helpers call idle() before they read, so each assertion follows the taps
 * before it.
 */
package com.quasadex.socialtags;

import static com.quasadex.socialtags.AppHost.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.quasadex.socialtags.AppHost.await;
import static com.quasadex.socialtags.AppHost.idle;
import static com.quasadex.socialtags.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.view.activity.MainActivity;
import com.quasadex.socialtags.view.adapter.CardsAdapter;
import com.quasadex.socialtags.view.widget.TagsCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.model2.Hashtag;
import app.social.HashtagEditor;
import app.social.SocialTagsApp;
import locator.ServiceLocator;

/**
 * The card and buffer jobs (12–18) in the main window: tags picked from a card, the buffer, own
 * cards saved, edited, renamed, deleted, favourited and sorted, and the copy.
 */
@RunWith(RobolectricTestRunner.class)
public class CardListsTest {

    /**
     * Kept so restart can take the window through pause, stop and destroy before a new one opens.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Each test starts from a fresh app host, so cards and selections from earlier tests are not
     * assumed.
     */
    @Before
    public void start() throws Exception {
        AppHost.start();
    }

    private static SocialTagsApp app() {
        return ServiceLocator.get(SocialTagsApp.class);
    }

    /**
     * The editor whose selected tags the tests compare against the buffer and the count.
     */
    private static HashtagEditor loader() {
        return app().getLoader();
    }

    /** The main window on its saved tab, once the stock data (with the own cards category) is in. */
    private void openSaved() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits on the tag helper's primary category instead of a fixed delay before switching
        // tabs.
        await(() -> app().getTagHelper().getPrimaryCategory() != null);
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(R.id.navigation_saved);
        idle();
    }

    /**
     * Closes the window, starts the host again and reopens the saved tab, so a test can check what
     * outlives a new start.
     */
    private void restart() throws Exception {
        controller.pause().stop().destroy();
        AppHost.start();
        openSaved();
    }

    /**
     * Each tag becomes a Hashtag with 0. The card returned is the first one stored for "en", which
     * is the one just made only while no other own card exists, as in the one test that uses the
     * result.
     */
    private static Card ownCard(String name, String... tags) {
        List<Hashtag> list = new ArrayList<>();
        for (String tag : tags) {
            list.add(new Hashtag(tag, 0));
        }
        app().getTagHelper().createCardWithTags(name, list);
        return app().getTagHelper().getCardsByLanguage("en").get(0);
    }

    /** The cards the shown list holds, in list order. */
    private List<TagsCardView> cards() throws InterruptedException {
        // Positions without a laid-out holder are skipped, so the result can hold fewer cards than
        // the adapter; no shown list gives an empty result.
        idle();
        List<TagsCardView> cards = new ArrayList<>();
        RecyclerView list = shownList(activity.getWindow().getDecorView());
        if (list != null) {
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    cards.add((TagsCardView) holder.itemView);
                }
            }
        }
        return cards;
    }

    /** The names of the cards the shown list holds, in list order. */
    private List<String> names() throws InterruptedException {
        idle();
        List<String> names = new ArrayList<>();
        RecyclerView list = shownList(activity.getWindow().getDecorView());
        // The null check sits in the loop condition, so a missing list yields an empty name list
        // rather than an exception.
        for (int position = 0; list != null && position < list.getAdapter().getItemCount(); position++) {
            names.add(((Card) ((CardsAdapter) list.getAdapter()).getItem(position)).getText());
        }
        return names;
    }

    /**
     * The tag at the position inside the card's own list; a position with no holder would throw
     * here.
     */
    private static View chip(TagsCardView card, int position) {
        return card.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the text into the dialog in front and presses its button. */
    private static void answer(String text) throws InterruptedException {
        // Uses the most recent dialog and the first EditText in its view tree, so it suits dialogs
        // with one input.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Cast after the search, so no match gives null rather than a ClassCastException.
        return type.cast(AppHost.first(view, type::isInstance));
    }

    /**
     * The options checkbox opens the popup; the item is then handed straight to the popup's click
     * listener, taking the same path a menu tap takes.
     */
    private static void pickOption(TagsCardView card, int item) throws InterruptedException {
        tap(card.optionsCheckBox);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /**
     * Read from the adapter, so it counts every buffer entry, not only those on screen.
     */
    private int bufferSize() {
        RecyclerView buffer = activity.findViewById(R.id.buffer_recycler_view);
        return buffer.getAdapter().getItemCount();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.fab_text_view)).getText().toString();
    }

    // A tapped tag joins the selection, the buffer and the bar's count; a second tap drops it.
    @Test
    public void tagTappedOnACardFillsTheBufferAndItsCount() throws Exception {
        // Only one card exists, so cards().get(0) is this one.
        ownCard("Beach", "#sea", "#sun", "#sand");
        openSaved();
        TagsCardView card = cards().get(0);

        tap(chip(card, 0));
        assertEquals(1, loader().getSelectedTags().size());
        assertEquals(1, bufferSize());
        assertEquals("1", count());

        // The same chip again: the tag leaves the selection, the buffer and the count together.
        tap(chip(card, 0));
        assertTrue(loader().isEmpty());
        assertEquals(0, bufferSize());
        assertEquals("0", count());
    }

    // Select all takes every tag; shuffle then keeps a random third and unchecks select all.
    @Test
    public void selectAllTakesEveryTagAndShuffleAThird() throws Exception {
        // Six tags, so a third is two; the check below accepts one or two.
        Card own = ownCard("Six", "#a", "#b", "#c", "#d", "#e", "#f");
        openSaved();
        TagsCardView card = cards().get(0);

        tap(card.selectAllCheckBox);
        // Compared as sets, since only membership, not order, is asserted.
        assertEquals(new HashSet<>(own.getHashtags()), new HashSet<>(loader().getSelectedTags()));
        assertEquals(String.valueOf(own.getHashtags().size()), count());

        tap(card.shuffleCheckBox);
        List<Hashtag> picked = loader().getSelectedTags();
        assertTrue(picked.size() >= 1 && picked.size() <= 2);
        assertTrue(own.getHashtags().containsAll(picked));
        assertFalse(card.selectAllCheckBox.isChecked());

        // A second tap on shuffle empties the selection rather than shuffling again.
        tap(card.shuffleCheckBox);
        assertTrue(loader().isEmpty());
    }

    // Tags typed into the buffer join the selection; clear empties it.
    @Test
    public void tagsAddedByHandJoinAndClearEmpties() throws Exception {
        openSaved();
        tap(activity.findViewById(R.id.fab));
        tap(activity.findViewById(R.id.add_tag_button));
        // Both tags come from one answer, split from the single typed line.
        answer("#morning #coffee");

        // The expected order is not the typed order: "#coffee" comes before "#morning".
        assertEquals(Arrays.asList(new Hashtag("#coffee", 0), new Hashtag("#morning", 0)), loader().getSelectedTags());
        assertEquals(2, bufferSize());
        assertEquals("2", count());

        // The clear button is found under the bottom view rather than the whole window.
        tap(activity.bottomView.findViewById(R.id.clear_button));
        assertTrue(loader().isEmpty());
        assertEquals(0, bufferSize());
    }

    // Jobs 14 and 15: the buffer saved under a name is an own card that outlives a restart, and is
    // renamed, edited through the buffer and deleted from its menu.
    @Test
    public void savedCardListsSurvivesARestartAndIsRenamedEditedAndDeleted() throws Exception {
        openSaved();
        tap(activity.findViewById(R.id.fab));
        tap(activity.findViewById(R.id.add_tag_button));
        answer("#a #b");
        tap(activity.findViewById(R.id.save_button));
        answer("Weekend");
        // Saving empties the selection, and the new card is the only one in the list.
        assertTrue(loader().isEmpty());
        assertEquals(Arrays.asList("Weekend"), names());

        // The name still shows after a new start, so the card was stored, not only held by the
        // view.
        restart();
        assertEquals(Arrays.asList("Weekend"), names());
        TagsCardView card = cards().get(0);

        pickOption(card, R.id.rename);
        answer("Trip");
        // Only the end of the title is checked, leaving room for anything shown before the name.
        assertTrue(card.categoryTitleTextView.getText().toString().endsWith("Trip"));
        assertEquals("Trip", app().getTagHelper().getCardsByLanguage("en").get(0).getText());

        // The size is taken from the stored card before editing, so the later check sees exactly
        // one added tag.
        int size = app().getTagHelper().getCardsByLanguage("en").get(0).getHashtags().size();
        pickOption(card, R.id.edit);
        assertEquals(size, bufferSize());
        assertTrue(activity.findViewById(R.id.save_edited_button).isShown());
        tap(activity.findViewById(R.id.add_tag_button));
        answer("#c");
        tap(activity.findViewById(R.id.save_edited_button));
        // Checked in the store and, through a fresh cards() read, in the list the card shows.
        assertEquals(size + 1, app().getTagHelper().getCardsByLanguage("en").get(0).getHashtags().size());
        assertEquals(size + 1, cards().get(0).recyclerView.getAdapter().getItemCount());

        // Delete asks for confirmation; the positive button carries it out.
        pickOption(cards().get(0), R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app().getTagHelper().getCardsByLanguage("en").isEmpty());
        assertTrue(names().isEmpty());
    }

    // An empty name saves nothing and keeps the selection.
    @Test
    public void emptyCardNameIsRefused() throws Exception {
        // No fab tap here: the add button is tapped straight after the saved tab opens.
        openSaved();
        tap(activity.findViewById(R.id.add_tag_button));
        answer("#a");
        tap(activity.findViewById(R.id.save_button));
        // An empty name: nothing is stored and the one selected tag stays selected.
        answer("");

        assertTrue(app().getTagHelper().getCardsByLanguage("en").isEmpty());
        assertEquals(1, loader().getSelectedTags().size());
    }

    // A card starred in the saved list shows in the favourites the categories screen opens.
    @Test
    public void favouritedCardListsUnderFavourites() throws Exception {
        ownCard("Beach", "#sea");
        ownCard("City", "#street");
        openSaved();
        // The saved list shows the newest card first, so index 0 is "City", the card made last,
        // and only it is starred.
        tap(cards().get(0).favoriteCheckBox);

        // Switches the editor to the favourites category directly, then polls the shown names
        // until only "City" is listed.
        loader().handleCategoryChange(app().getTagHelper().favoritesCategory());
        await(() -> {
            try {
                return names().equals(Arrays.asList("City"));
            } catch (InterruptedException e) {
                // The await condition cannot throw the checked InterruptedException that names()
                // declares, so it is rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        });
    }

    // The sort action flips the saved list between newest and oldest first.
    @Test
    public void sortFlipsTheSavedOrder() throws Exception {
        ownCard("First", "#one");
        ownCard("Second", "#two");
        openSaved();
        // By default the later card, "Second", comes first.
        assertEquals(Arrays.asList("Second", "First"), names());

        shadowOf(activity).clickMenuItem(R.id.action_sort_saved);
        // After the sort action the order is reversed and the choice is kept in the card settings.
        assertEquals(Arrays.asList("First", "Second"), names());
        assertTrue(app().getCardSettings().isSortSaved());
    }

    // Copy puts the card's tags on the clipboard.
    @Test
    public void copyLeavesTheTagsOnTheClipboard() throws Exception {
        ownCard("Beach", "#sea", "#sun");
        openSaved();
        tap(cards().get(0).copyButton);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertNotNull(text);
        // Only containment is checked, so separators or other text around the tags do not matter.
        assertTrue(text.contains("#sea") && text.contains("#sun"));
    }
}
