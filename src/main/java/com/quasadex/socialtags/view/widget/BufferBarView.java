/*
 * Panel that lists the selected hashtags in a left-aligned flow layout and offers buttons to add,
 * save as a card, copy, clear or finish editing them. The selected tags live in the app loader,
 * reached through the service locator. Each action works on the loader and, when the list changes,
 * posts an UpdateHashTagsEvent; this view and other subscribers redraw on that event. While
 * attached, the view listens on the event bus: a SelectionEvent switches the button set between
 * normal and edit mode, and tag or category events refresh the list.
 */
package com.quasadex.socialtags.view.widget;

import android.content.Context;
import android.text.InputType;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import app.social.SocialTagsApp;
import locator.ServiceLocator;
import dialog.InputDialog;
import events.CategoriesChangedEvent;
import events.SelectionEvent;
import events.UpdateHashTagsEvent;
import app.helper.IconFont;
import app.helper.SpanHighlighter;
import app.model2.Hashtag;
import util.StringUtils;
import app.cardquery.TagPalette;
import ui.UiHelpers;
import ui.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.quasadex.socialtags.view.adapter.HashTagAdapter;

public class BufferBarView extends FrameLayout {

    @BindView(R.id.buffer_details_textview)
    TextView detailsBufferView;

    @BindView(R.id.buffer_recycler_view)
    RecyclerView recyclerView;

    /**
     * Bound but not read anywhere in this class.
     */
    @BindView(R.id.snack_bar_container)
    View container;

    @BindView(R.id.bottom_buttons_container)
    LinearLayout bottomButtonsContainer;

    @BindView(R.id.buffer_text_details)
    TextView detailsTextView;

    @BindView(R.id.add_tag_button)
    CheckedButton addTagButton;

    @BindView(R.id.save_button)
    CheckedButton saveButton;

    @BindView(R.id.clear_button)
    CheckedButton clearButton;

    @BindView(R.id.copy_tags_button)
    CheckedButton copyButton;

    /**
     * Holds the view with id cancel_edited_button, which is the one wired to onCancelEditClick.
     */
    @BindView(R.id.cancel_edited_button)
    CheckedButton saveEditedButton;

    /**
     * Holds the view with id save_edited_button, which is the one wired to onSaveEditedClick.
     */
    @BindView(R.id.save_edited_button)
    CheckedButton cancelEditButton;

    /**
     * Last mode reported by a SelectionEvent; onCancelEditClick posts the exit-edit event only
     * when this is true.
     */
    private boolean editMode = false;

    /**
     * Session palette captured once when the view is built and used for the button icons, the hint
     * icons and the highlight colour.
     */
    private final TagPalette colors = ServiceLocator.get(SocialTagsApp.class).getSession();
    private final HashTagAdapter tagsAdapter = new HashTagAdapter(2);


    public BufferBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BufferBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Inflation must come before bind, because the binder looks up the child views this layout
        // adds.
        inflate(getContext(), R.layout.view_buffer, this);

        ButterKnife.bind(this);

        addTagButton.setButtonText(colors.plusIcon).setButtonTypeface(IconFont.getTypeface());
        saveButton.setButtonText(colors.saveIcon).setButtonTypeface(IconFont.getTypeface());
        clearButton.setButtonText(colors.crossIcon).setButtonTypeface(IconFont.getTypeface());

        // Each button starts unchecked here, unlike the ad button, which forces checked.
        addTagButton.setChecked(false);
        saveButton.setChecked(false);
        clearButton.setChecked(false);

        copyButton.setChecked(false);

        saveEditedButton.setChecked(false);
        cancelEditButton.setChecked(false);

        setClickable(true);

        FlowLayoutManager layoutManager = new FlowLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setAlignment(Alignment.LEFT);

        // Uses the loader's shared view pool, so tag item views can be reused across recyclers
        // that share that pool.
        recyclerView.setRecycledViewPool(ServiceLocator.get(SocialTagsApp.class).getLoader().getMainViewPool());

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tagsAdapter);
        // No item animator, so each setTags redraws the list without change animations.
        recyclerView.setItemAnimator(null);

        updateDetails();

        // Fills the list once here, because the bus subscription only starts in onAttachedToWindow
        // and earlier updates would otherwise be missed.
        onUpdateHashTags(null);

        ViewUtils.setupLayoutTransition(bottomButtonsContainer);

    }

    /**
     * Builds the hint shown when the buffer is empty. Three palette icons, each followed by two
     * spaces and a localized sentence, are highlighted in the palette tint through the core icon
     * set, and the whole hint is dimmed to half opacity.
     */
    private void updateDetails() {

        String textDetails = colors.plusIcon + "  " + StringUtils.getString(R.string.buffer_details_1)
                + colors.shuffleIcon + "  " + StringUtils.getString(R.string.buffer_details_2)
                + colors.saveIcon + "  " + StringUtils.getString(R.string.buffer_details_3);

        SpannableString span = new SpannableString(textDetails);
        SpanHighlighter.highlightMatches(span, colors.tintColorA, 1f, colors.getCoreIcons());

        detailsBufferView.setText(span);
        detailsBufferView.setAlpha(0.5f);

    }

    @Subscribe
    public void changeBarMode(SelectionEvent event) {
        // Stored before the buttons are switched, so a cancel that follows sees the new mode.
        editMode = event.isEditMode();

        // Edit mode hides copy, save and clear and shows the two edit buttons; normal mode does
        // the reverse. Each mode also sets its own explanatory text.
        if (editMode) {
            copyButton.setVisibility(GONE);
            saveButton.setVisibility(GONE);
            clearButton.setVisibility(GONE);
            saveEditedButton.setVisibility(VISIBLE);
            cancelEditButton.setVisibility(VISIBLE);
            detailsTextView.setText(R.string.buffer_edit_details);
        } else {
            copyButton.setVisibility(VISIBLE);
            saveButton.setVisibility(VISIBLE);
            clearButton.setVisibility(VISIBLE);
            saveEditedButton.setVisibility(GONE);
            cancelEditButton.setVisibility(GONE);
            detailsTextView.setText(R.string.buffer_clipboard_details);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBus.getDefault().register(this);
    }


    @OnClick(R.id.cancel_edited_button)
    public void onCancelEditClick() {
        // Asks subscribers to leave edit mode only if this view is currently in it; the buffer is
        // cleared in both cases.
        if (editMode) {
            EventBus.getDefault().post(new SelectionEvent(false));
        }
        onClearClick();
    }

    @OnClick(R.id.clear_button)
    public void onClearClick() {
        // Resets the loader first, then posts the update, so subscribers that re-read the selected
        // tags see the empty list.
        ServiceLocator.get(SocialTagsApp.class).getLoader().reset();
        EventBus.getDefault().post(new UpdateHashTagsEvent());
    }

    @OnClick(R.id.copy_tags_button)
    public void onCopyTagsClick(View view) {
        // With no tags selected, the button is animated as feedback and nothing is shared.
        if (ServiceLocator.get(SocialTagsApp.class).getLoader().isEmpty()) {
            ViewUtils.animate(view);
            return;
        }

        // The loader is handed its own selected list to share.
        ServiceLocator.get(SocialTagsApp.class).getLoader().shareModifiedTags(
                ServiceLocator.get(SocialTagsApp.class).getLoader().getSelectedTags());
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.save_button)
    public void onSaveClick(View view) {
        if (ServiceLocator.get(SocialTagsApp.class).getLoader().isEmpty()) {
            ViewUtils.animate(view);
            return;
        }

        // Opens a cancelable name dialog with an empty initial value; the entered text becomes the
        // new card through the loader.
        InputDialog dialog = InputDialog.builder("", R.string.card_name, R.string.save)
                .setCancelable(true)
                .build();

        dialog.setInputListener(new InputDialog.InputListener() {
            @Override
            public void onTextEntered(String title, Object data, String value) {
                ServiceLocator.get(SocialTagsApp.class).getLoader().createCardFromText(value);
            }

            @Override
            public void onShow() {
                // Applied when the dialog shows, so the field accepts multiline text and
                // capitalizes sentences.
                dialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
        });
        dialog.show();

    }

    @OnClick(R.id.save_edited_button)
    public void onSaveEditedClick(View view) {
        // An empty buffer gets the shake feedback. A loader that already holds a card updates that
        // card's tags. Otherwise the buffer falls back to the save dialog, which checks emptiness
        // again and asks for a name.
        if (ServiceLocator.get(SocialTagsApp.class).getLoader().isEmpty()) {
            ViewUtils.animate(view);
        } else if (ServiceLocator.get(SocialTagsApp.class).getLoader().hasCard()) {
            ServiceLocator.get(SocialTagsApp.class).getLoader().updateCardTags();
        } else {
            onSaveClick(view);
        }
    }

    @OnClick(R.id.add_tag_button)
    public void onTagsAddClick(View view) {

        // The entered text is parsed by the loader into tags, and an update is then posted so that
        // every subscriber redraws the list.
        InputDialog.builder("", R.string.add_new_hashtag, R.string.add)
                .setCancelable(true)
                .build().setInputListener(new InputDialog.InputListener() {
            @Override
            public void onTextEntered(String title, Object data, String value) {
                ServiceLocator.get(SocialTagsApp.class).getLoader().setTagsFromText(value);
                EventBus.getDefault().post(new UpdateHashTagsEvent());
            }
        }).show();

    }

    @Subscribe
    public void onUpdateBarHashTags(CategoriesChangedEvent event) {

        // A category change re-reads the selected tags just as a tag update does.
        onUpdateHashTags(null);
    }

    @Subscribe
    public void onUpdateHashTags(UpdateHashTagsEvent event) {

        // Pulls the current selection from the loader rather than the event, so a null event works
        // the same; the empty-buffer hint is visible only when the list is empty.
        List<Hashtag> entities = ServiceLocator.get(SocialTagsApp.class).getLoader().getSelectedTags();
        tagsAdapter.setTags(entities);

        UiHelpers.setVisible(detailsBufferView, entities.size() == 0);
    }
}
