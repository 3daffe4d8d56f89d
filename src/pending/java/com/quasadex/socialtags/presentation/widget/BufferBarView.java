/*
 * Vertical panel that shows the tag buffer from the shared HashTagStore as a wrapping grid of
 * chips, with add, card, clear, save, tag and copy actions. Construction inflates the layout,
 * themes and unchecks the buttons, sets up the flexbox recycler and fills it once. After that the
 * list refreshes from the store whenever hash-tag events arrive on the event bus, which the view
 * joins only while attached. Bar-mode events switch between two button sets and captions: tag and
 * copy in edit mode, save, card and clear otherwise. Clear and the add dialog's callback post
 * HashTagsUpdatedEvent, so this and other subscribed views redraw.
 */
package com.quasadex.socialtags.presentation.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.presentation.adapter.SafeFlexboxLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.AppContext;

import buffer.HashTagAdapter;

import cell.Cell;

import common.Schedulers;
import common.SpanHelper;

import data.AppContainer;

import databinding.BufferBarBinding;

import dialog.InputDialog;

import events.BarEvents;
import events.BarHashTagsEvent;
import events.HashTagsUpdatedEvent;

import hashtag.HashTag2;

import locator.ServiceLocator;

import theme.ColorTheme;

import ui.TooltipHelper;
import ui.ViewUtils;

import java.util.List;

public class BufferBarView extends LinearLayout {

    private BufferBarBinding layoutBinding;
    /**
     * Set only by changeBarMode; onCopyClick reads it to decide whether to broadcast leaving edit
     * mode.
     */
    private boolean editMode = false; // true is on bar edit mode

    /**
     * Package-visible so that AddTagCallback and CardNameCallback reach the same store through the
     * bar.
     */
    final AppContainer appState = ServiceLocator.get(AppContainer.class);
    private final ColorTheme theme = appState.getTheme();
    /**
     * One adapter per bar, refilled from the store's buffer cells in onUpdateHashTags.
     */
    private final HashTagAdapter adapter = new HashTagAdapter();


    public BufferBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BufferBarView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);

        layoutBinding = BufferBarBinding.inflate(LayoutInflater.from(getContext()), this);
        // setIcon returns the button, so the icon font is chained onto the same call.
        layoutBinding.addButton.setIcon(theme.addIcon).setIconFont(Schedulers.getIconFont());
        layoutBinding.cardButton.setIcon(theme.cardIcon).setIconFont(Schedulers.getIconFont());
        layoutBinding.clearButton.setIcon(theme.clearIcon).setIconFont(Schedulers.getIconFont());

        // force to uncheck
        layoutBinding.addButton.setChecked(false);
        layoutBinding.cardButton.setChecked(false);
        layoutBinding.clearButton.setChecked(false);
        layoutBinding.saveButton.setChecked(false);
        layoutBinding.tagButton.setChecked(false);
        layoutBinding.copyButton.setChecked(false);

        // A clickable view consumes touches, so taps on empty parts of the panel do not fall
        // through to views behind it.
        setClickable(true);

        // hash tags
        FlexboxLayoutManager flexboxLayoutManager = new SafeFlexboxLayoutManager(getContext());
        // Chips flow in rows that wrap and start at the leading edge, like lines of text.
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

        // Uses the store's view pool, so chip views can be reused by any recycler given the same
        // pool.
        layoutBinding.hashTagsRecyclerView.setRecycledViewPool(appState.getHashTagStore().getRecycledViewPool());
        // Nested scrolling is turned off for the buffer list.
        layoutBinding.hashTagsRecyclerView.setNestedScrollingEnabled(false);
        layoutBinding.hashTagsRecyclerView.setLayoutManager(flexboxLayoutManager);
        layoutBinding.hashTagsRecyclerView.setAdapter(adapter);
        // No item animator, so buffer changes appear without change animations.
        layoutBinding.hashTagsRecyclerView.setItemAnimator(null);

        // Both run before listeners are bound; null is fine because onUpdateHashTags reads only
        // the store.
        updateDetailsText();
        onUpdateHashTags(null);

        TooltipHelper.hide(layoutBinding.introView);

        bindClickListeners();
    }

    private void bindClickListeners() {
        layoutBinding.addButton.setOnClickListener(this::onAddTagClick);
        layoutBinding.tagButton.setOnClickListener(this::onTagClick);
        layoutBinding.cardButton.setOnClickListener(this::onCardClick);
        layoutBinding.clearButton.setOnClickListener(this::onClearClick);
        layoutBinding.copyButton.setOnClickListener(this::onCopyClick);
        layoutBinding.saveButton.setOnClickListener(this::onSaveClick);
    }

    private void onAddTagClick(View view) {
        // The dialog starts with empty text; AddTagCallback stores the entered value and
        // broadcasts the update.
        InputDialog.create("", R.string.add_new_hashtag, R.string.add)
                .setCancelable(true)
                .showKeyboard()
                .setCallback(new AddTagCallback(this))
                .show();
    }


    private void onTagClick(View v) {
        // With an empty buffer the button only shows its tooltip. Otherwise a cell being edited is
        // updated in place; with no such cell, the click is forwarded to the card button.
        if (appState.getHashTagStore().isBufferEmpty()) {
            TooltipHelper.show(v);
        } else {
            if (appState.getHashTagStore().isEditingCell()) {
                appState.getHashTagStore().updateCell();
            } else {
                // callOnClick runs onCardClick directly, even while the card button is hidden in
                // edit mode.
                layoutBinding.cardButton.callOnClick();
            }
        }
    }

    private void onCardClick(View v) {
        if (appState.getHashTagStore().isBufferEmpty()) {
            TooltipHelper.show(v);
        } else {
            // The dialog is built before its callback because CardNameCallback needs it to change
            // the edit text when shown.
            InputDialog d = InputDialog.create("", R.string.card_name, R.string.save)
                    .setCancelable(true)
                    .showKeyboard();

            d.setCallback(new CardNameCallback(this, d));
            d.show();
        }
    }

    private void onClearClick(View v) {
        // The store is cleared before the event is posted, so subscribers read the emptied buffer.
        appState.getHashTagStore().clearBuffer();
        EventBus.getDefault().post(new HashTagsUpdatedEvent());
    }

    private void onCopyClick(View v) {
        if (editMode) {
            // The mode change is broadcast, so this view and BottomView both receive the
            // BarModeEvent.
            EventBus.getDefault().post(new BarEvents.BarModeEvent(false));
        }

        layoutBinding.clearButton.callOnClick();
    }

    private void onSaveClick(View v) {
        // The tooltip appears only when there is neither a buffered tag nor a current cell; either
        // one is enough to copy the selected tags.
        if (appState.getHashTagStore().isBufferEmpty() && appState.getHashTagStore().getCurrentCell() == null) {
            TooltipHelper.show(v);
        } else {
            List<HashTag2> hashTags = appState.getHashTagStore().getSelectedHashTags();
            appState.getHashTagStore().copyHashTags(hashTags);
        }
    }


    private void updateDetailsText() {
        // <<: details
        String buffer1 = AppContext.getInstance().getContext().getString(R.string.buffer_details_1);
        String buffer3 = AppContext.getInstance().getContext().getString(R.string.buffer_details_3);
        String buffer2 = AppContext.getInstance().getContext().getString(R.string.buffer_details_2);

        // The icons are embedded in the text as characters, and applyIconSpans then styles them
        // with the theme icon colour and typeface. The pieces join in the order 1, 2, 3.
        String spannableText = theme.addIcon + "  "
                + buffer1 + theme.bufferIcon + "  "
                + buffer2 + theme.cardIcon + "  "
                + buffer3;
        SpannableString spannableDetails = new SpannableString(spannableText);
        SpanHelper.applyIconSpans(spannableDetails, theme.iconColor, 1.f, theme.getIconTypeface());

        layoutBinding.detailsTextView.setText(spannableDetails);
        // The hint is drawn at half opacity and shown only while the buffer is empty (see
        // onUpdateHashTags).
        layoutBinding.detailsTextView.setAlpha(0.5f);

        // >>>: details
    }

    @Subscribe
    public void changeBarMode(BarEvents.BarModeEvent event) {
        // Both branches set every toggled view explicitly, so nothing from the previous mode
        // carries over.
        editMode = event.isEditMode(); // update mode
        if (editMode) {
            layoutBinding.saveButton.setVisibility(GONE);
            layoutBinding.cardButton.setVisibility(GONE);
            layoutBinding.clearButton.setVisibility(GONE);
            layoutBinding.tagButton.setVisibility(VISIBLE);
            layoutBinding.copyButton.setVisibility(VISIBLE);
            layoutBinding.modeTextView.setText(R.string.buffer_edit_details);
        } else {
            layoutBinding.saveButton.setVisibility(VISIBLE);
            layoutBinding.cardButton.setVisibility(VISIBLE);
            layoutBinding.clearButton.setVisibility(VISIBLE);
            layoutBinding.tagButton.setVisibility(GONE);
            layoutBinding.copyButton.setVisibility(GONE);
            layoutBinding.modeTextView.setText(R.string.buffer_clipboard_details);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // register on the event bus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateBarHashTags(BarHashTagsEvent event) {
        onUpdateHashTags(null);
    }

    @Subscribe
    public void onUpdateHashTags(HashTagsUpdatedEvent event) {
        // The details hint is visible only when the store returns an empty buffer list.
        List<Cell> hashTags = appState.getHashTagStore().getBufferCells();
        adapter.setItems(hashTags);
        ViewUtils.setVisible(layoutBinding.detailsTextView, hashTags.size() == 0);
    }
}
