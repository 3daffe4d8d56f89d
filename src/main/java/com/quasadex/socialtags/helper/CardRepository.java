package com.quasadex.socialtags.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.quasadex.socialtags.model.database.BaseModel;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.model.database.Category;
import com.quasadex.socialtags.model.database.Message;
import com.quasadex.socialtags.model.database.Section;
import com.quasadex.socialtags.model.database.Snippet;

import app.cardquery.CardSearchQuery;
import app.data.BackupNames;
import app.json.ModelList;
import app.model.BackupEntry;
import app.model.CardModel;
import app.model.SectionModel;
import app.model.SectionPair;
import app.model.UserDataModel;
import app.model2.Hashtag;
import app.model2.SelectableItem;
import app.social.SocialTagsApp;

import io.reactivex.Observable;

import locator.ServiceLocator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Reads and writes the app's database through its models: categories, cards, their sections,
 * message templates and snippets. The category at position 0 is the favorites one, the one at
 * position 1 holds the user's own cards.
 */
public class CardRepository {
    private static final int FAVORITES_POSITION = 0;
    private static final int CUSTOM_POSITION = 1;

    /**
     * The app hands in its query keywords, which stay encoded; the queries here name the models'
     * columns themselves.
     */
    public CardRepository(CardSearchQuery searchQuery) {
    }

    private static Cursor cursor(From from) {
        return Cache.openDatabase().rawQuery(from.toSql(), from.getArguments());
    }

    private static SocialTagsApp app() {
        return ServiceLocator.get(SocialTagsApp.class);
    }

    //--- Categories ---

    public Cursor getCategoryCursor() {
        return cursor(new Select().from(Category.class).orderBy("position ASC"));
    }

    /**
     * The category with this position, the value ShowItemsEvent.withOrder carries.
     */
    public Category findCategory(int position) {
        return new Select().from(Category.class).where("position = ?", position).executeSingle();
    }

    public Category favoritesCategory() {
        return findCategory(FAVORITES_POSITION);
    }

    public Category getPrimaryCategory() {
        return findCategory(CUSTOM_POSITION);
    }

    /**
     * Stores a category of the stock data: the category at the model's position takes its fields,
     * and its stock cards and sections are replaced by the model's. Own cards stay, and stock cards
     * that were marked favorite are marked again.
     */
    public Category saveCategory(SectionModel model) {
        Category category = findCategory(model.position);
        if (category == null) {
            category = new Category();
        }
        category.accept(model);
        category.save();

        Set<String> favorites = new HashSet<>();
        List<Card> stock = new Select().from(Card.class).where("Category = ? AND custom = ?", category, false).execute();
        for (Card card : stock) {
            if (card.isExpandable()) {
                favorites.add(card.getCacheKey());
            }
            card.delete();
        }
        List<Section> sections = new Select().from(Section.class).where("Category = ?", category).execute();
        for (Section section : sections) {
            section.delete();
        }

        if (model.cards != null) {
            for (CardModel cardModel : model.cards) {
                Card card = new Card();
                card.category = category;
                card.setLanguage(cardModel.language);
                card.setTranslation(cardModel.translation);
                card.setTags(cardModel.tags);
                card.setExpanded(favorites.contains(card.getCacheKey()));
                card.save();
            }
        }
        if (model.sections != null) {
            for (SectionPair pair : model.sections) {
                Section section = new Section();
                section.category = category;
                section.setLanguage(pair.key);
                section.setTopicsString(pair.value);
                section.save();
            }
        }
        return category;
    }

    //--- Cards ---

    /**
     * The cards of the favorites category: every card marked favorite.
     */
    public List<Card> getAllCards() {
        return new Select().from(Card.class).where("favorite = ?", true).execute();
    }

    /**
     * The user's own cards saved in this language, oldest or newest first as the saved list is
     * sorted.
     */
    public List<Card> getCardsByLanguage(String language) {
        String order = app().getCardSettings().isSortSaved() ? "Id ASC" : "Id DESC";
        return new Select().from(Card.class).where("custom = ? AND language = ?", true, language)
                .orderBy(order).execute();
    }

    /**
     * The where clause for rows of this category in one of these languages, with its arguments.
     */
    private static From inCategory(Class<? extends Model> type, Category category, List<String> languages) {
        List<Object> args = new ArrayList<>();
        args.add(category);
        args.addAll(languages);
        String marks = TextUtils.join(", ", Collections.nCopies(languages.size(), "?"));
        return new Select().from(type).where("Category = ? AND language IN (" + marks + ")", args.toArray());
    }

    public List<Card> getCardsByCategory(Category category, List<String> languages) {
        return inCategory(Card.class, category, languages).execute();
    }

    public List<Section> getSectionsByCategory(Category category, List<String> languages) {
        return inCategory(Section.class, category, languages).execute();
    }

    /**
     * Saves the text and tags as the user's own card, under the default language "en" that the
     * own cards category lists.
     */
    public void createCardWithTags(String text, List<Hashtag> tags) {
        Card card = new Card();
        card.setCustom(true);
        card.category = getPrimaryCategory();
        card.setLanguage("en");
        card.setEnglishTranslation(text);
        card.setTagList(tags);
        card.save();
    }

    public void updateCardTags(Card card, List<Hashtag> tags) {
        card.setTagList(tags);
        card.save();
    }

    public void saveCard(Card card) {
        card.save();
    }

    public void updateCard(Card card) {
        card.save();
    }

    public void deleteCard(Card card) {
        card.delete();
    }

    /**
     * The cards whose tags hold this text. The tags column is stored encoded, and the encoding
     * maps each character on its own, so the encoded text is searched in it.
     */
    private List<Card> findCardsWithTag(String hashtag) {
        String encoded = TextUtils.isEmpty(hashtag) ? "" : app().getCache().substitute(hashtag);
        return new Select().from(Card.class).where("instr(hash_tag, ?) > 0", encoded).execute();
    }

    public Observable<List<SelectableItem>> queryCardsByHashtag(final String hashtag) {
        return Observable.fromCallable(new Callable<List<SelectableItem>>() {
            @Override
            public List<SelectableItem> call() {
                return new ArrayList<SelectableItem>(findCardsWithTag(hashtag));
            }
        });
    }

    /**
     * Up to count tags of the cards that hold the query, each once, in card order.
     */
    public Observable<List<Hashtag>> queryCategoryCards(final String query, final int count) {
        return Observable.fromCallable(new Callable<List<Hashtag>>() {
            @Override
            public List<Hashtag> call() {
                Set<Hashtag> tags = new LinkedHashSet<>();
                for (Card card : findCardsWithTag(query)) {
                    List<Hashtag> cardTags = card.getHashtags();
                    if (cardTags == null) {
                        continue;
                    }
                    for (Hashtag tag : cardTags) {
                        if (tags.size() == count) {
                            return new ArrayList<>(tags);
                        }
                        tags.add(tag);
                    }
                }
                return new ArrayList<>(tags);
            }
        });
    }

    //--- Messages and models read from cursors ---

    /**
     * The rows of modelClass whose text holds the query; an empty query gives them all.
     */
    public Cursor searchCursor(String query, Class<? extends BaseModel> modelClass) {
        return cursor(new Select().from(modelClass).where("text LIKE ?", "%" + query + "%"));
    }

    /**
     * The model at the cursor's current row.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseModel> T readModel(Cursor cursor, Class<? extends BaseModel> modelClass) {
        try {
            BaseModel model = modelClass.getDeclaredConstructor().newInstance();
            model.loadFromCursor(cursor);
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void saveMessage(String text) {
        Message message = new Message();
        message.text = text;
        message.save();
    }

    public void delete(Model model) {
        model.delete();
    }

    //--- Snippets ---

    /**
     * The snippet stored under this name, which is already encoded as Snippet.store encodes it.
     */
    public Snippet getSnippet(String name) {
        return new Select().from(Snippet.class).where("name = ?", name).executeSingle();
    }

    public void saveSnippet(Snippet snippet) {
        snippet.save();
    }

    //--- Backup ---

    /**
     * The user's data as one JSON entry: own cards, the keys (text and language, as
     * CardModel.getLocalTranslation gives them) of the cards marked favorite, the message
     * templates and the card settings.
     */
    public BackupEntry createBackupEntry() throws Throwable {
        ModelList<CardModel> cards = new ModelList<>();
        List<Card> ownCards = new Select().from(Card.class).where("custom = ?", true).execute();
        for (Card card : ownCards) {
            CardModel model = new CardModel();
            model.name = card.getText();
            model.tags = card.getTags();
            model.language = card.getLanguage();
            model.translation = card.getTranslation();
            cards.add(model);
        }
        Set<String> favorites = new LinkedHashSet<>();
        for (Card card : getAllCards()) {
            if (card.getCacheKey() != null) {
                favorites.add(card.getCacheKey());
            }
        }
        Set<String> messages = new LinkedHashSet<>();
        List<Message> saved = new Select().from(Message.class).execute();
        for (Message message : saved) {
            messages.add(message.text);
        }

        UserDataModel data = new UserDataModel();
        data.setCustomCards(cards);
        data.setFavoriteCards(favorites);
        data.setMessages(messages);
        return new BackupEntry(BackupNames.ENTRY_KEY, data.toJson().toString(), BackupEntry.EntryType.JSON);
    }

    /**
     * Merges a backup into the data: reading it applies its card settings, own cards and messages
     * that are not saved yet are added, and cards whose key is listed as favorite are marked so.
     * Nothing is removed.
     */
    public void restoreBackup(BackupEntry entry) throws Throwable {
        UserDataModel data = new UserDataModel(new JSONObject(entry.getJson()));

        List<Card> cards = new Select().from(Card.class).execute();
        Set<String> keys = new HashSet<>();
        for (Card card : cards) {
            if (card.isGroup()) {
                keys.add(card.getCacheKey());
            }
        }
        if (data.getCustomCards() != null) {
            for (CardModel model : data.getCustomCards()) {
                if (keys.add(model.getLocalTranslation())) {
                    Card card = new Card();
                    card.setCustom(true);
                    card.category = getPrimaryCategory();
                    card.setLanguage(model.language);
                    card.setTranslation(model.translation);
                    card.setTags(model.tags);
                    card.save();
                    cards.add(card);
                }
            }
        }

        if (data.getFavoriteCards() != null) {
            for (Card card : cards) {
                if (!card.isExpandable() && data.getFavoriteCards().contains(card.getCacheKey())) {
                    card.setExpanded(true);
                    card.save();
                }
            }
        }

        if (data.getMessages() != null) {
            Set<String> texts = new HashSet<>();
            List<Message> saved = new Select().from(Message.class).execute();
            for (Message message : saved) {
                texts.add(message.text);
            }
            for (String text : data.getMessages()) {
                if (texts.add(text)) {
                    saveMessage(text);
                }
            }
        }
    }
}
