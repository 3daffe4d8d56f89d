/*
 * Tests CardRepository's message, category, favourite and search operations against the database
 * opened by the app start. Helpers save categories and cards directly through the model objects.
 * texts reads the text column from a cursor and closes it. Each test builds its own rows and
 * checks them through repository queries, the models' getCards, or the content provider.
 */
package com.quasadex.socialtags.helper;

import android.database.Cursor;
import android.net.Uri;

import com.quasadex.socialtags.AppHost;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.model.database.Category;
import com.quasadex.socialtags.model.database.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cardquery.CardLanguageSettings;
import app.model2.Hashtag;
import app.model2.SelectableItem;
import app.social.SocialTagsApp;
import locator.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The database jobs as the app runs them: its start opens the database through DBContentProvider
 * and builds the app object, whose tag helper is the CardRepository under test.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRepositoryTest {
    private CardRepository repository;

    @Before
    public void start() throws Exception {
        AppHost.start();
        repository = ServiceLocator.get(SocialTagsApp.class).getTagHelper();
    }

    private static Category category(int position, String type) {
        Category category = new Category();
        category.setPosition(position);
        category.setType(type);
        // Saved at once so that cards can reference the category row.
        category.save();
        return category;
    }

    private static Card card(Category category, String language, String tags) {
        Card card = new Card();
        card.category = category;
        card.setLanguage(language);
        card.setTags(tags);
        card.save();
        return card;
    }

    /**
     * Reads from the cursor's current position to its end and closes it, so the caller must not
     * use the cursor afterwards.
     */
    private static List<String> texts(Cursor cursor) {
        List<String> texts = new ArrayList<>();
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(cursor.getColumnIndexOrThrow("text")));
        }
        cursor.close();
        return texts;
    }

    @Test
    public void messageTemplatesAreSavedSearchedAndDeleted() {
        repository.saveMessage("Good morning");
        repository.saveMessage("See you");

        // Matches "morn" inside "Good morning", although the text does not begin with it.
        Cursor found = repository.searchCursor("morn", Message.class);
        assertEquals(1, found.getCount());
        found.moveToFirst();
        // readModel builds the model from the cursor's current row, which is why moveToFirst comes
        // before it.
        Message message = repository.readModel(found, Message.class);
        assertEquals("Good morning", message.text);
        found.close();

        repository.delete(message);
        // An empty search term lists the one message left after the deletion.
        assertEquals(Arrays.asList("See you"), texts(repository.searchCursor("", Message.class)));
    }

    @Test
    public void contentProviderAnswersFromTheDatabase() {
        repository.saveMessage("Hello");
        // The provider's authority plus the table name reaches the same Message rows the
        // repository wrote.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.quasadex.socialtags/Message"), null, null, null, null);
        assertEquals(Arrays.asList("Hello"), texts(cursor));
    }

    @Test
    public void categoryShowsItsCardsInTheEnabledLanguages() {
        Category travel = category(2, "TRAVEL");
        Card english = card(travel, "en", "#beach #sun");
        card(travel, "fr", "#plage");
        card(category(3, "FOOD"), "en", "#pizza");

        // At first only the English card is listed: the French card is excluded by the language
        // settings, and the FOOD card belongs to another category.
        assertEquals(Arrays.asList(english), travel.getCards());

        CardLanguageSettings settings = ServiceLocator.get(SocialTagsApp.class).getCardSettings();
        settings.putLanguage("fr", true);
        // Enabling French adds the French card to the same category's list.
        assertEquals(2, travel.getCards().size());
    }

    @Test
    public void favoritesListTheCardsMarkedFavorite() {
        category(0, "FAVORITE");
        Card card = card(category(2, "TRAVEL"), "en", "#beach");

        card.setExpanded(true);
        // setExpanded marks a card as favourite here. After updateCard the card appears in the
        // favorites category, and clearing the flag removes it.
        repository.updateCard(card);
        assertEquals(Arrays.asList(card), repository.favoritesCategory().getCards());

        card.setExpanded(false);
        repository.updateCard(card);
        assertTrue(repository.favoritesCategory().getCards().isEmpty());
    }

    @Test
    public void ownCardsListNewestFirstUnlessSortedAscending() {
        Category own = category(1, "CUSTOM");
        card(category(2, "TRAVEL"), "en", "#beach");
        // Cards made by createCardWithTags go into the CUSTOM category, which getPrimaryCategory
        // returns.
        repository.createCardWithTags("Trip", Arrays.asList(new Hashtag("#trip", 0)));
        repository.createCardWithTags("Food", Arrays.asList(new Hashtag("#food", 0)));

        List<Card> newestFirst = repository.getPrimaryCategory().getCards();
        // Newest first by default: Food, created last, comes before Trip, and the travel card is
        // not included.
        assertEquals("Food", newestFirst.get(0).getText());
        assertEquals(2, newestFirst.size());

        // The ascending sort setting reverses the order, so the older Trip comes first.
        ServiceLocator.get(SocialTagsApp.class).getCardSettings().setSortSaved(true);
        assertEquals("Trip", own.getCards().get(0).getText());

        repository.deleteCard(newestFirst.get(0));
        assertEquals(1, own.getCards().size());
    }

    @Test
    public void hashtagSearchFindsTheCardsHoldingIt() {
        Category travel = category(2, "TRAVEL");
        Card beach = card(travel, "en", "#beach #sun #sea");
        card(travel, "en", "#city");

        List<SelectableItem> cards = repository.queryCardsByHashtag("#beach").blockingFirst();
        // Only the card holding #beach is returned. blockingFirst takes the first list the query
        // emits.
        assertEquals(Arrays.<SelectableItem>asList(beach), cards);

        assertEquals(2, repository.queryCategoryCards("#sun", 2).blockingFirst().size());
    }
}
