/*
 * Shows one tag card: a title, a count line, a flow-wrapped list of hashtags, and buttons for
 * shuffle, select all, favorite, save, copy and an options menu. setCard loads a SelectableItem
 * into these views. The checked-change listener turns finished button transitions into changes on
 * the item plus calls to the app's loader or tag helper. After shuffle and select all change tags,
 * the view posts an UpdateHashTagsEvent on the default EventBus. The view is subscribed to that
 * bus only while attached, and it refreshes its adapter on attach and when an event for another
 * card arrives.
 */
package com.quasadex.socialtags.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.ActivityUtil;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlavo.view.widget.shaper.CheckedButton;
import com.fenlavo.view.widget.shaper.CheckedContainer;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.view.adapter.HashTagAdapter;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import events.UpdateHashTagsEvent;
import app.helper.IconFont;
import locator.ServiceLocator;
import app.model2.Hashtag;
import app.model2.SelectableItem;
import app.model2.TagRow;
import app.cardquery.TagPalette;
import app.social.SocialTagsApp;
import ui.UiHelpers;
import util.ListUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TagsCardView extends RelativeLayout {
    @BindView(R.id.category_title_text_view)
    public TextView categoryTitleTextView;
    @BindView(R.id.category_details_text_view)
    public TextView categoryDetailsTextView;
    @BindView(R.id.tags_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.shuffle_tags_button)
    public CheckedButton shuffleCheckBox;
    @BindView(R.id.select_all_tags_button)
    public CheckedButton selectAllCheckBox;
    @BindView(R.id.favorite_tags_button)
    public CheckedButton favoriteCheckBox;
    @BindView(R.id.options_item_button)
    public CheckedButton optionsCheckBox;
    @BindView(R.id.save_tags_button)
    public CheckedButton saveCheckBox;
    @BindView(R.id.copy_tags_button)
    public CheckedButton copyButton;

    /**
     * Palette from the app session, read once at construction; the icon glyphs set up in
     * setupViews are taken from it.
     */
    private final TagPalette settings;
    /**
     * Created in the constructor before setupViews attaches it to the recycler view, one adapter
     * per card view.
     */
    private final HashTagAdapter tagsAdapter;
    /**
     * The item this card shows, null until setCard receives a non-null item. It is package-private
     * so MenuItemListener can pass it to the delete dialog.
     */
    SelectableItem currentItem;
    /**
     * Holds the recycler's height from the first measure pass that gives a nonzero value; later
     * passes leave it unchanged.
     */
    private int cachedHeight;

    public TagsCardView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public TagsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        settings = ServiceLocator.get(SocialTagsApp.class).getSession();
        tagsAdapter = new HashTagAdapter(1);
        setupViews();
    }

    private void setupViews() {
        // The layout is inflated into this view before binding, because ButterKnife.bind looks for
        // the required views among this view's children.
        inflate(getContext(), R.layout.view_item_cardview, TagsCardView.this);
        ButterKnife.bind(TagsCardView.this);

        // checkChangeListener is already set here: field initializers run after super() returns
        // and before the rest of the constructor, wherever they appear in the class. Only these
        // three buttons use it; options, save and copy respond through the @OnClick methods.
        shuffleCheckBox.setOnCheckedChangeListener(checkChangeListener);
        selectAllCheckBox.setOnCheckedChangeListener(checkChangeListener);
        favoriteCheckBox.setOnCheckedChangeListener(checkChangeListener);

        // Button labels are glyphs from the icon font, so each text is paired with that typeface.
        // Select all gets two texts, which setTexts pairs with its states.
        optionsCheckBox.setButtonText(settings.dotsIcon).setButtonTypeface(IconFont.getTypeface());
        saveCheckBox.setButtonText(settings.saveIcon).setButtonTypeface(IconFont.getTypeface());

        favoriteCheckBox.setButtonText(settings.starIcon).setButtonTypeface(IconFont.getTypeface());
        shuffleCheckBox.setButtonText(settings.shuffleIcon).setButtonTypeface(IconFont.getTypeface());
        selectAllCheckBox.setTexts(settings.minusIcon, settings.plusIcon).setButtonTypeface(IconFont.getTypeface());

        optionsCheckBox.setChecked(false);
        saveCheckBox.setChecked(false);
        copyButton.setChecked(false);

        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setAlignment(Alignment.LEFT);

        // A view pool shared through the loader lets tag views be reused across card views, and
        // nested scrolling is turned off so this list does not take part in a parent's nested
        // scroll.
        recyclerView.setRecycledViewPool(ServiceLocator.get(SocialTagsApp.class).getLoader().getMainViewPool());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tagsAdapter);
        // Up to 60 off-screen tag views are kept for reuse without rebinding. The item animator is
        // removed so adapter refreshes redraw without change animations.
        recyclerView.setItemViewCacheSize(60);
        recyclerView.setItemAnimator(null);
    }

    /**
     * Null is ignored, and the previous item and views stay as they were. The check states come
     * from the item's flags: favorite from isExpandable, shuffle from isChecked, select all from
     * isSelectable. Options is shown only for group items. isVisible picks which of favorite and
     * save is shown, one at a time.
     */
    public void setCard(SelectableItem card) {
        if (card != null) {
            this.currentItem = card;
            categoryTitleTextView.setText(card.getTitle());
            categoryDetailsTextView.setText(card.getCountText());
            tagsAdapter.setTags(card.getHashtags());
            favoriteCheckBox.setCheckedAnimated(currentItem.isExpandable(), false);
            shuffleCheckBox.setCheckedAnimated(currentItem.isChecked(), false);
            selectAllCheckBox.setCheckedAnimated(currentItem.isSelectable(), false);
            optionsCheckBox.setVisibility(card.isGroup() ? VISIBLE : GONE);

            boolean isStock = card.isVisible();
            UiHelpers.setVisible(favoriteCheckBox, !isStock);
            UiHelpers.setVisible(saveCheckBox, isStock);
        }
    }

    /**
     * Runs from onTransitionEnd, so the item and loader changes happen once a button's check
     * transition finishes.
     */
    private CheckedContainer.EmptyCheckedChangeListener checkChangeListener = new CheckedContainer.EmptyCheckedChangeListener() {
        @Override
        public void onTransitionEnd(CheckedContainer buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.favorite_tags_button:
                    // A favorite toggle with no item does nothing. Otherwise the item is cast to
                    // Card, its expanded flag records the favorite state, the tag helper updates
                    // the card, and a toast names it.
                    if (currentItem == null) return;
                    Card card = (Card) currentItem;
                    currentItem.setExpanded(isChecked);
                    ServiceLocator.get(SocialTagsApp.class).getTagHelper().updateCard(card);
                    UiHelpers.showToast(isChecked ? StringUtils.getString(R.string.added_to_favorites, card.getText()) : StringUtils.getString(R.string.removed_from_favorites, card.getText()));
                    break;
                case R.id.shuffle_tags_button:
                    currentItem.setChecked(isChecked);
                    List<Hashtag> listToShuffle = currentItem.getHashtags();
                    // When turning shuffle on while select all was on, the card's full tag list is
                    // removed first, so the random pick replaces the whole set instead of adding
                    // to it.
                    if (isChecked) {
                        if (ListUtils.isNotEmpty(listToShuffle)) {
                            if (currentItem.isSelectable()) {
                                ServiceLocator.get(SocialTagsApp.class).getLoader().removeTags(listToShuffle);
                            }
                            // Select a random third of the card's tags
                            List<Hashtag> randomList = new ArrayList<>();
                            // Integer division: 10 tags give 3 picks, while 2 tags give 0, so
                            // setTags then receives an empty list.
                            int one_third = listToShuffle.size() / 3;
                            Random rnd = new Random();
                            // Picks are drawn from a copy so the card's own list is untouched, and
                            // removing each pick prevents duplicates. Since size/3 never exceeds
                            // the pool size, the loop always ends.
                            List<Hashtag> pool = new ArrayList<>(listToShuffle);
                            while (randomList.size() < one_third) {
                                randomList.add(pool.remove(rnd.nextInt(pool.size())));
                            }
                            ServiceLocator.get(SocialTagsApp.class).getLoader().setTags(randomList);
                        }
                    } else {
                        // Turning shuffle off removes the card's whole tag list, not only the
                        // random picks.
                        ServiceLocator.get(SocialTagsApp.class).getLoader().removeTags(listToShuffle);
                    }
                    EventBus.getDefault().post(new UpdateHashTagsEvent());
                    // Shuffle and select all exclude each other. Select all is cleared on the
                    // item, and its button is updated with the listener detached so the change
                    // does not run the select-all branch in turn.
                    currentItem.setSelectable(false);
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setCheckedAnimated(currentItem.isSelectable(), false);
                    selectAllCheckBox.setOnCheckedChangeListener(checkChangeListener);
                    break;
                case R.id.select_all_tags_button:
                    // Adds or removes the card's full tag list, then clears shuffle in the same
                    // way the shuffle case clears select all.
                    currentItem.setSelectable(isChecked);
                    List<Hashtag> listToSelect = currentItem.getHashtags();
                    if (isChecked) {
                        ServiceLocator.get(SocialTagsApp.class).getLoader().setTags(listToSelect);
                    } else {
                        ServiceLocator.get(SocialTagsApp.class).getLoader().removeTags(listToSelect);
                    }
                    EventBus.getDefault().post(new UpdateHashTagsEvent());

                    currentItem.setChecked(false);
                    shuffleCheckBox.setOnCheckedChangeListener(null);
                    shuffleCheckBox.setCheckedAnimated(currentItem.isChecked(), false);
                    shuffleCheckBox.setOnCheckedChangeListener(checkChangeListener);
                    break;
            }
        }
    };

    public void showEditMenu(View anchor) {
        // The menu opens only for a non-null item whose isVisible is false, anchored to the tapped
        // view in the current activity.
        if (currentItem != null && !currentItem.isVisible()) {
            final Card item = (Card) currentItem;
            Activity activity = ActivityUtil.getInstance().getCurrentActivity();
            PopupMenu popupMenu = new PopupMenu(activity, anchor);
            popupMenu.getMenuInflater()
                    .inflate(R.menu.edit_item_menu, popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(new MenuItemListener(this, item));
            popupMenu.show();
        }
    }

    /**
     * Saves the item's name and tags as a new card, which requires the current item to be a
     * TagRow. The save button is shown only when isVisible is true.
     */
    @OnClick(R.id.save_tags_button)
    public void onSaveCard(View v) {
        TagRow items = (TagRow) currentItem;
        ServiceLocator.get(SocialTagsApp.class).getLoader().saveNewCard(items.getName(), items.getHashtags());
    }

    @OnClick(R.id.copy_tags_button)
    public void onCopyClick() {
        ServiceLocator.get(SocialTagsApp.class).getLoader().shareModifiedTags(currentItem.getHashtags());
    }

    @OnClick(R.id.options_item_button)
    public void onOptionsClick(View v) {
        showEditMenu(v);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(TagsCardView.this))
            EventBus.getDefault().register(TagsCardView.this);
        // Tag changes posted while the card was detached reached no subscriber.
        tagsAdapter.refreshAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops off-screen cards from refreshing; onAttachedToWindow
        // refreshes to catch up.
        EventBus.getDefault().unregister(TagsCardView.this);
    }

    /**
     * With no threadMode given, this runs on the posting thread. It refreshes unless the event
     * names this card's own item, and an event with no card refreshes every attached card.
     */
    @Subscribe
    public void onUpdateHashTags(UpdateHashTagsEvent event) {
        if (event.card == null || currentItem != event.card) {
            tagsAdapter.refreshAll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero marks the height as not yet cached, so a pass that measures 0 leaves it open for
        // the next pass.
        if (cachedHeight == 0) {
            cachedHeight = recyclerView.getMeasuredHeight();
        }
    }
}
