/*
 * Holds the hashtag-editing state: the selected tags, the card being edited, a cached category and
 * two lazily built RecyclerView view pools. Most changes to the selection copy the current list
 * into a HashSet, apply the change, and replace the field with ListSorter's sorted copy, so
 * duplicates as judged by Hashtag equality are dropped. Saves go through CardRepository and then
 * resetAfterSave, which clears the state and posts EventBus events so other screens refresh.
 * Navigation is also done only by posting ShowItemsEvent, SelectionEvent and related events.
 */
package app.social;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.display.ListSorter;
import app.helper.AnalyticsTracker;
import app.loader.RequestLoader;
import app.model2.AppShortcut;
import app.model2.Hashtag;
import app.model2.ShareTextBuilder;
import app.cardquery.TagSearchConfig;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.helper.CardRepository;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.model.database.Category;

import fb.DataRepository;

import ui.UiHelpers;

import util.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import events.CategoriesChangedEvent;
import events.RefreshEvent;
import events.SaveEvent;
import events.SelectionEvent;
import events.ShowItemsEvent;

import locator.ServiceLocator;

public final class HashtagEditor
{
    private final CardRepository cardRepository;

    private final AnalyticsTracker analyticsTracker;

    /**
     * Null means nothing is selected. The set-based methods swap in a new list, so a list obtained
     * earlier from getSelectedTags stops reflecting later changes.
     */
    private List<Hashtag> selectedTags;

    /**
     * Non-null only between editCard and the next save or reset; hasCard and updateCardTags depend
     * on it.
     */
    private Card currentCard;

    private RecyclerView.RecycledViewPool mainViewPool;

    private RecyclerView.RecycledViewPool secondaryViewPool;

    /**
     * A cache filled by getCategory and cleared by resetCategory or reset.
     */
    private Category currentCategory;

    private final ShareTextBuilder shareTextBuilder = new ShareTextBuilder();

    public HashtagEditor(final CardRepository cardRepository,
                         final AnalyticsTracker analyticsTracker)
    {
        this.cardRepository = cardRepository;
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * The order matters: clear the state first, then post CategoriesChangedEvent and
     * SelectionEvent(false), show the toast, and finally switch to the card list.
     */
    private void resetAfterSave()
    {
        selectedTags = null;
        currentCard = null;
        EventBus.getDefault().post(new CategoriesChangedEvent());
        EventBus.getDefault().post(new SelectionEvent(false));
        UiHelpers.showToast(R.string.saved);
        showCardItems();
    }

    public void showAllItems()
    {
        // handleCategoryChange routes category position 0 here.
        EventBus.getDefault().post(new ShowItemsEvent().withType(4));
    }

    public void showCardItems()
    {
        // Used for category position 1, after saving and after deleting.
        EventBus.getDefault().post(new ShowItemsEvent().withType(3));
    }

    public void editCard(final Card card)
    {
        // Clears the selection in place before merging, so only the card's own tags remain; if the
        // card has no tags, setTags leaves the selection empty.
        getSelectedTags().clear();

        currentCard = card;
        setTags(card.getHashtags());
        EventBus.getDefault().post(new SelectionEvent(true));
        EventBus.getDefault().post(new CategoriesChangedEvent());
    }

    /**
     * Trims the text, strips every '#', splits on single spaces and adds a '#' prefix to each
     * piece. For example, " #a  b " becomes pieces "a", "" and "b", giving "#a", "#" and "#b".
     * These are merged with the current selection. Null or blank text changes nothing.
     */
    public void setTagsFromText(String text)
    {
        if (text != null)
            text = text.trim();

        if (!TextUtils.isEmpty(text))
        {
            final String[] tags = text.replaceAll("#", "").split(" ");
            final Set<Hashtag> set = new HashSet<>(getSelectedTags());
            for (final String tag : tags)
            {
                final Hashtag hashtag = new Hashtag();
                hashtag.name = "#" + tag;
                set.add(hashtag);
            }
            selectedTags = ListSorter.sortedCopy(set);
        }
    }

    public void setTags(final List<Hashtag> input)
    {
        // Null or empty input leaves the selection untouched, including its current order.
        if (ListUtils.isNotEmpty(input))
        {
            final Set<Hashtag> set = new HashSet<>(getSelectedTags());
            set.addAll(input);
            selectedTags = ListSorter.sortedCopy(set);
        }
    }

    public void addTag(final Hashtag tag)
    {
        // The list is always rebuilt and re-sorted, even when the tag is already present.
        final Set<Hashtag> set = new HashSet<>(getSelectedTags());
        set.add(tag);
        selectedTags = ListSorter.sortedCopy(set);
    }

    @SuppressLint("WrongConstant")
    public void shareModifiedTags(final List<Hashtag> list)
    {
        // RefreshEvent is posted as soon as ShareTextBuilder returns; whether the callback below
        // has run by then depends on ShareTextBuilder.
        shareTextBuilder.shareModifiedTags(list, RequestLoader.INSTANCE.getConfig(), new Function1<List<Hashtag>, Unit>()
        {
            @Override
            public Unit invoke(final List<Hashtag> list)
            {
                final TagSearchConfig config = (TagSearchConfig) ServiceLocator.get()
                        .settings();
                // with the fingerprint flag set, configured tags take the places of the leading ones
                if (config.hasFingerprint())
                {
                    final String[] tags = config.getTags();
                    if (ListUtils.isArrayNotEmpty(tags))
                        for (final String tag : tags)
                        {
                            // Each configured tag is appended and the head is removed, so the size
                            // stays the same. For example, [a,b,c] with tags [x,y] ends as
                            // [c,x,y]. The list must be modifiable.
                            list.add(new Hashtag(tag, 0L));
                            list.remove(0);
                        }
                    // Logged on every call with the flag set, even when no tags are configured.
                    analyticsTracker.logType("HAS_FP", "joke");
                }
                return Unit.INSTANCE;
            }
        });
        EventBus.getDefault().post(new RefreshEvent());
    }

    public void shareFromSocial(
          final AppShortcut shortcut,
          final String text,
          final String shareTags)
    {
        // The builder is set up for the shortcut before the text is shared, and the shortcut is
        // launched last.
        shareTextBuilder.shareFromSocial(shortcut, RequestLoader.INSTANCE.getConfig());
        shareTextBuilder.shareText(text, shareTags);
        shortcut.launch();
    }

    public void saveNewCard(final String source,
                            final List<Hashtag> tags)
    {
        // This uses SocialTagsApp's tag helper rather than cardRepository, and it leaves the
        // selection and currentCard untouched.
        ServiceLocator.get(SocialTagsApp.class).getTagHelper()
                .createCardWithTags(source, tags);
        UiHelpers.showToast(R.string.saved);
        EventBus.getDefault().post(new SaveEvent(true));
    }

    public void deleteCard(final Card card)
    {
        // A null card is ignored. Deleting does not clear currentCard or the selection.
        if (card != null)
        {
            cardRepository.deleteCard(card);
            showCardItems();
            EventBus.getDefault().post(new SelectionEvent(false));
        }
    }

    /**
     * Returns the live list, so callers that change it change the editor's state directly.
     */
    public List<Hashtag> getSelectedTags()
    {
        if (selectedTags == null)
            selectedTags = new ArrayList<>();
        return selectedTags;
    }

    public boolean isEmpty()
    {
        return getSelectedTags()
                .size() == 0;
    }

    public boolean containsTag(final Hashtag item)
    {
        return getSelectedTags().contains(item);
    }

    /**
     * Built on first request and then shared by every caller until resetViewPools; the overrides
     * only delegate, and toString shows the pool's hex hash code.
     */
    public RecyclerView.RecycledViewPool getMainViewPool()
    {
        if (mainViewPool == null)
            mainViewPool = new RecyclerView.RecycledViewPool()
            {
                @Override
                public RecyclerView.ViewHolder getRecycledView(final int viewType)
                {
                    return super.getRecycledView(viewType);
                }

                @Override
                public void putRecycledView(final RecyclerView.ViewHolder scrap)
                {
                    super.putRecycledView(scrap);
                }

                @Override
                public String toString()
                {
                    return "ViewPool in adapter@" + Integer.toHexString(hashCode());
                }
            };
        return mainViewPool;
    }

    /**
     * Works the same way as getMainViewPool, but keeps a separate pool so the two lists don't
     * exchange view holders.
     */
    public RecyclerView.RecycledViewPool getSecondaryViewPool()
    {
        if (secondaryViewPool == null)
            secondaryViewPool = new RecyclerView.RecycledViewPool()
            {
                @Override
                public RecyclerView.ViewHolder getRecycledView(final int viewType)
                {
                    return super.getRecycledView(viewType);
                }

                @Override
                public void putRecycledView(final RecyclerView.ViewHolder scrap)
                {
                    super.putRecycledView(scrap);
                }

                @Override
                public String toString()
                {
                    return "ViewPool in adapter@" + Integer.toHexString(hashCode());
                }
            };
        return secondaryViewPool;
    }

    @Deprecated
    public Category getCategory()
    {
        // If the repository returns null, it is queried again on the next call.
        if (currentCategory == null)
            currentCategory = cardRepository.getPrimaryCategory();
        return currentCategory;
    }

    @Deprecated
    public String getCategoryName()
    {
        // Falls back to "Custom" when there is no category; the second getCategory call hits the
        // cache.
        return getCategory() != null ? getCategory().getTranslations()
                .getLocalTranslation() : "Custom";
    }

    public boolean hasCard()
    {
        return currentCard != null;
    }

    public void removeTags(final List<Hashtag> input)
    {
        // Null or empty input leaves the selection unchanged; otherwise the rest is re-sorted.
        if (ListUtils.isNotEmpty(input))
        {
            final Set<Hashtag> set = new HashSet<>(getSelectedTags());
            set.removeAll(input);
            selectedTags = ListSorter.sortedCopy(set);
        }
    }

    public void removeTag(final Hashtag item)
    {
        // Removes in place without re-sorting, so the remaining order is kept.
        getSelectedTags().remove(item);
    }

    public void updateCardTranslation(
          final Card card,
          final String text)
    {
        // Whitespace-only text passes this check and is saved as an empty string after trim.
        if (!TextUtils.isEmpty(text) && card != null)
        {
            card.setEnglishTranslation(text.trim());
            cardRepository.saveCard(card);
        }
    }

    public void reset()
    {
        // The view pools are left as they are; resetViewPools drops them separately.
        selectedTags = null;
        currentCard = null;
        resetCategory();
    }

    public void resetCategory()
    {
        currentCategory = null;
    }

    public void resetViewPools()
    {
        mainViewPool = null;
        secondaryViewPool = null;
    }

    public void updateCardTags()
    {
        // Does nothing unless editCard set a card; after the update the whole state is reset.
        if (currentCard != null)
        {
            cardRepository.updateCardTags(currentCard, selectedTags);
            resetAfterSave();
        }
    }

    public void createCardFromText(final String text)
    {
        // The text is used as the new card's source; empty text saves nothing.
        if (!TextUtils.isEmpty(text))
        {
            cardRepository.createCardWithTags(text, selectedTags);
            resetAfterSave();
        }
    }

    /**
     * Stores the stock hashtag data when the database has none yet, or reports that it must be
     * updated.
     */
    public void load(final DataRepository repository)
    {
        repository.load(cardRepository);
    }

    public void update(final DataRepository repository)
    {
        repository.update(cardRepository);
    }

    public void handleCategoryChange(final Category category)
    {
        // Null or unsaved categories are ignored. Positions 0 and 1 have fixed views, and any
        // other position is passed on as the ShowItemsEvent order.
        if (category != null && category.isSaved())
        {
            switch (category.getPosition())
            {
                case 0:
                    showAllItems();
                    break;
                case 1:
                    showCardItems();
                    break;
                default:
                    EventBus.getDefault().post(new ShowItemsEvent().withOrder(category.getPosition()));
            }
        }
    }
}
