/*
 * Sheet dialog for copying tags with optional extras. The user can turn on a message and a
 * divider, then tap a social shortcut or the plain copy button; the chosen text is sent to the
 * loader's shareFromSocial and the sheet closes. onViewCreated binds views and dimensions, styles
 * the checkboxes, builds the socials grid, attaches the template adapter and restores the saved
 * toggles last. The check listeners show the matching input and attach or detach the text
 * watchers, and those watchers toggle the clear and save buttons. onPause writes the toggles and
 * divider text back to the card settings.
 */
package com.quasadex.socialtags.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlavo.common.view.widget.CheckedDetailsButton;
import com.fenlavo.common.view.widget.CircleCheckBox;
import com.fenlavo.common.view.widget.FontIconView;
import com.fenlavo.view.recyclerview.AutoFitRecyclerView;
import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.model.database.Message;
import com.quasadex.socialtags.view.adapter.MessageSearchAdapter;
import com.quasadex.socialtags.view.adapter.SocialsAdapter;

import util.ActivityUtil;
import recycler.ItemAdapter;
import app.cardquery.CardLanguageSettings;
import app.cardquery.TagPalette;
import device.DeviceUtils;
import locator.ServiceLocator;
import app.model2.AppShortcut;
import app.social.SocialTagsApp;
import ui.UiHelpers;
import ui.ViewUtils;
import util.ListUtils;
import util.SimpleTextWatcher;
import util.StringUtils;
import app.loader.RequestLoader;

import java.util.List;

public class ShareBottomDialogFragment extends SheetDialogFragment {

    /**
     * Read from ServiceLocator while the fragment object is being constructed, so SocialTagsApp
     * must already be registered at that point; supplies the icons and colors used in
     * onViewCreated.
     */
    private final TagPalette shareStyle = ServiceLocator.get(SocialTagsApp.class).getSession();
    /**
     * Holds the message and divider toggles and the divider text; restoreCheckedState reads them
     * and saveSettings writes them on every pause.
     */
    private final CardLanguageSettings sharePreferences = ServiceLocator.get(SocialTagsApp.class).getCardSettings();

    /**
     * Feeds saved message templates to messageEditText's drop-down; updateCursor(null) is called
     * before its count is read and before the drop-down opens.
     */
    private final MessageSearchAdapter templateAdapter = new MessageSearchAdapter();

    @BindView(R.id.message_checkbox)
    CheckedDetailsButton messageCheckbox;

    @BindView(R.id.message_edit_text)
    AutoCompleteTextView messageEditText;

    @BindView(R.id.message_buttons_container)
    View messageButtonsContainer;

    @BindView(R.id.template_view)
    FontIconView templateView;

    @BindView(R.id.save_view)
    FontIconView saveView;

    @BindView(R.id.clear_message_button)
    View clearMessageButton;


    @BindView(R.id.clear_divider_button)
    View clearDividerButton;

    @BindView(R.id.divider_checkbox)
    CheckedDetailsButton dividerCheckbox;

    @BindView(R.id.divider_edit_text)
    EditText dividerEditText;

    @BindView(R.id.socials_recycler_view)
    AutoFitRecyclerView recyclerView;

    private final SocialsAdapter socialsAdapter = new SocialsAdapter();


    @BindView(R.id.copy_tags_button)
    public CheckedButton copyButton;


    /**
     * The binding class fills these dimensions in pixels from resources; padding is the edge inset
     * that setupSocialsList subtracts twice from the screen width.
     */
    @BindDimen(R.dimen.l_size)
    int padding;


    /**
     * messageWatcher applies these to messageButtonsContainer: margin30 on top and margin15 below
     * while there is text, 0 on top and margin40 below while the field is empty.
     */
    @BindDimen(R.dimen.minus_margin_40)
    int margin40;

    @BindDimen(R.dimen.minus_margin_30)
    int margin30;

    @BindDimen(R.dimen.minus_margin_15)
    int margin15;

    /**
     * Sets the stored toggles with animation and refills the divider text; the message text is
     * neither saved nor restored, only its toggle.
     */
    private void restoreCheckedState() {
        messageCheckbox.getCheckBox().setCheckedWithAnimation(sharePreferences.isMessageEnabled());
        dividerCheckbox.getCheckBox().setCheckedWithAnimation(sharePreferences.isDividerEnabled());

        dividerEditText.setText(sharePreferences.getDividerText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_dialog_share;

        // If the device check throws, the stack trace is printed and the default layout stays
        // selected.
        try {
            if (DeviceUtils.isAsus()) {
                layout = R.layout.fragment_dialog_share_asus;
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }


        // attachToRoot is false because the fragment framework adds the returned view to the
        // dialog itself.
        return inflater.inflate(layout, container, false);
    }

    @SuppressLint("WrongConstant")
    private void copyHashtags(AppShortcut shortcut) {

        // The shortcut id is logged under a fixed type key before the toast or the share call, so
        // it is recorded for every copy attempt.
        ServiceLocator.get(SocialTagsApp.class).getBillingManager().logType("SCLTP", shortcut.getShortcutId());


        UiHelpers.showToast(R.string.hashtags_copied);

        // An unchecked option is passed as null rather than its current text. For example, a
        // checked divider " | " with the message unchecked gives message=null and divider=" | ".
        String message = messageCheckbox.getCheckBox().isChecked()
                ? messageEditText.getText().toString()
                : null;

        String divider = dividerCheckbox.getCheckBox().isChecked()
                ? dividerEditText.getText().toString()
                : null;

        ServiceLocator.get(SocialTagsApp.class).getLoader().shareFromSocial(shortcut, message, divider);

        // The sheet closes only after the share request has been handed to the loader.
        onClose();
    }


    /**
     * Attached only while the message checkbox is checked. Each branch checks the current
     * visibility first, so layout params change and requestLayout runs only when the text goes
     * between empty and non-empty, not on every keystroke.
     */
    private final SimpleTextWatcher messageWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                if (clearMessageButton.getVisibility() == View.GONE) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) messageButtonsContainer.getLayoutParams();
                    lp.topMargin = margin30;
                    lp.bottomMargin = margin15;
                    messageButtonsContainer.requestLayout();

                    clearMessageButton.setVisibility(View.VISIBLE);
                }

                if (saveView.getVisibility() == View.GONE) {
                    saveView.setVisibility(View.VISIBLE);
                }
            } else {
                if (clearMessageButton.getVisibility() == View.VISIBLE) {

                    // Empty text resets the container margins before hiding the clear button; save
                    // is hidden as well, since onSaveTemplate would reject an empty message
                    // anyway.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) messageButtonsContainer.getLayoutParams();
                    lp.topMargin = 0;
                    lp.bottomMargin = margin40;
                    messageButtonsContainer.requestLayout();

                    clearMessageButton.setVisibility(View.GONE);
                }

                if (saveView.getVisibility() == View.VISIBLE) {
                    saveView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Attached only while the divider checkbox is checked; it shows or hides the divider clear
     * button only when its visibility actually needs to change.
     */
    private final SimpleTextWatcher dividerWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                if (clearDividerButton.getVisibility() == View.GONE) {
                    ViewUtils.show(clearDividerButton);
                }
            } else {
                if (clearDividerButton.getVisibility() == View.VISIBLE) {
                    ViewUtils.hide(clearDividerButton);
                }
            }
        }
    };


    private void setupSocialsList() {

        // Runs whether or not any socials exist, and overrides the setChecked(false) that
        // onViewCreated makes just before this call.
        copyButton.setChecked(true);


        // When ListUtils.isNotEmpty reports false, the recycler view's visibility is left as it is
        // and no adapter or click listener is set.
        List<AppShortcut> shortcuts = RequestLoader.INSTANCE.getConfig().getSocials();

        if (ListUtils.isNotEmpty(shortcuts)) {
            recyclerView.setVisibility(View.VISIBLE);

            int columns = shortcuts.size();

            // A few socials are spread evenly across the screen width
            if (columns <= 6) {
                int spanWidth = UiHelpers.getScreenSize(ServiceLocator.get().getContext())[0];

                // Example: width 1080, padding 48 and 4 socials give (1080 - 96) / 4 = 246 per
                // column. Math.max keeps the value at least 1 if the padding exceeds the width.
                // With more than 6 socials, the recycler view keeps its own column width.
                int availableWidth = spanWidth - 2 * padding;
                int columnWidth = Math.max(1, availableWidth / columns);

                recyclerView.setColumnWidth(columnWidth);
            }


            socialsAdapter.setItems(shortcuts);

            recyclerView.setAdapter(socialsAdapter);

            // The click position indexes the same shortcuts list given to the adapter, so the
            // adapter's item order must match that list.
            socialsAdapter.setItemClickListener(new ItemAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppShortcut appShortcut = shortcuts.get(position);

                    copyHashtags(appShortcut);
                }
            });
        }
    }


    @OnClick(R.id.clear_message_button)
    public void onCLearMessageClick() {
        // Clearing the text fires messageWatcher while it is attached, which hides the clear and
        // save buttons.
        messageEditText.setText(null);
    }

    @OnClick(R.id.clear_divider_button)
    public void onClearDividerClick() {
        // Like the message clear, this passes through dividerWatcher, which hides the divider
        // clear button.
        dividerEditText.setText(null);
    }

    @OnClick(R.id.template_view)
    public void onExpandClick() {
        // Hides the keyboard and refreshes the adapter, then opens the drop-down 400 ms later on a
        // Handler bound to the current thread's looper; any throwable from showDropDown is printed
        // and ignored.
        UiHelpers.hideKeyboard(messageEditText);
        templateAdapter.updateCursor(null);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    messageEditText.showDropDown();
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
        }, 400);
    }

    @OnClick(R.id.save_view)
    public void onSaveTemplate() {

        // The text is trimmed, so a whitespace-only message counts as empty and goes to the
        // animation branch instead of being saved.
        String message = messageEditText.getText().toString().trim();

        if (StringUtils.isNotEmpty(message)) {
            ServiceLocator.get(SocialTagsApp.class).getTagHelper().saveMessage(message);

            UiHelpers.showToast(R.string.message_saved);

            // Re-reads the template count so the template button appears once the first template
            // exists.
            updateTemplateVisibility();
        } else {
            ViewUtils.animate(messageEditText);
            ViewUtils.animate(saveView);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the template button's space in the layout when no templates
     * exist.
     */
    private void updateTemplateVisibility() {
        templateAdapter.updateCursor(null);

        boolean hasTemplates = templateAdapter.getCount() > 0;

        templateView.setVisibility(hasTemplates ? View.VISIBLE : View.INVISIBLE);
    }


    @OnClick(R.id.copy_tags_button)
    public void onCopyClick() {
        // Plain copy builds a shortcut with id "CP" and empty other fields, then follows the same
        // path as a social tap.
        AppShortcut shortcut = new AppShortcut("CP", "", "", "");

        copyHashtags(shortcut);
    }


    @OnClick(R.id.settings_close_button)
    public void onClose() {
        // ActivityUtil.handleClose gets the first chance to close; when it returns false, the
        // dialog is dismissed allowing state loss, which does not throw if the state is already
        // saved.
        if (!ActivityUtil.handleClose(getActivity(), this)) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving on every pause keeps the toggles even when the sheet is dismissed without
        // copying.
        saveSettings();
    }

    /**
     * Both toggles and the divider text are stored even when the divider is unchecked; the message
     * text is not stored.
     */
    private void saveSettings() {
        sharePreferences.setMessageEnabled(messageCheckbox.getCheckBox().isChecked());

        sharePreferences.setDividerEnabled(dividerCheckbox.getCheckBox().isChecked());
        sharePreferences.setDividerText(dividerEditText.getText().toString());

        sharePreferences.reset();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first: every step below uses the bound views, and the watchers read the bound
        // dimension fields.
        ButterKnife.bind(this, view);

        templateView.setIcon(shareStyle.chevronDownIcon);
        saveView.setIcon(shareStyle.saveIcon);

        messageCheckbox.getCheckBox().setShadowEnabled(false);
        dividerCheckbox.getCheckBox().setShadowEnabled(false);

        copyButton.setChecked(false);

        messageCheckbox.getCheckBox().setCheckedState(false, true, false);
        dividerCheckbox.getCheckBox().setCheckedState(false, true, false);

        CircleCheckBox messageCheckBox = messageCheckbox.getCheckBox();
        messageCheckBox.applyStyle(shareStyle.checkIcon, "", "", "", 17, 0, shareStyle.primaryColorB, shareStyle.selectedColorA, Color.GRAY);
        CircleCheckBox dividerCheckBox = dividerCheckbox.getCheckBox();
        dividerCheckBox.applyStyle(shareStyle.checkIcon, "", "", "", 17, 0, shareStyle.primaryColorB, shareStyle.selectedColorA, Color.GRAY);

        messageCheckbox.setTexts(getString(R.string.item_message), getString(R.string.label_enter_message));
        dividerCheckbox.setTexts(getString(R.string.item_divider), getString(R.string.label_enter_separator));

        // Listeners are set before restoreCheckedState runs at the end, so the restored states can
        // reach them if the checkbox reports the change.
        messageCheckbox.setCheckedListener(messageCheckListener);
        dividerCheckbox.setCheckedListener(dividerCheckListener);

        updateTemplateVisibility();
        setupSocialsList();



        // The autocomplete field takes its drop-down rows from templateAdapter, the same adapter
        // onExpandClick refreshes.
        messageEditText.setAdapter(templateAdapter);

        templateAdapter.setListener(new MessageSearchAdapter.MessageActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking a template copies its text into the field; with the message checked,
                // this fires messageWatcher, which shows the clear and save buttons.
                Message note = templateAdapter.getItem(position);
                messageEditText.setText(note.text);
                UiHelpers.hideKeyboard(messageEditText);
                messageEditText.dismissDropDown();
            }

            @Override
            public void onDeleteClick(View clickView, int position) {
                // After a delete the count is re-read, so the template button hides once the last
                // template is gone.
                updateTemplateVisibility();
            }
        });

        // Runs last, after the adapter and the check listeners are attached.
        restoreCheckedState();
    }

    /**
     * Shows or hides the message field and its buttons, and keeps the watcher attached only while
     * checked, so text changes in the hidden field do not toggle the buttons.
     */
    private final CircleCheckBox.EmptyCheckedChangeListener messageCheckListener = new CircleCheckBox.EmptyCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CircleCheckBox checkBox, boolean checked) {
            UiHelpers.setVisible(messageEditText, checked);
            UiHelpers.setVisible(messageButtonsContainer, checked);

            if (checked) {
                messageEditText.addTextChangedListener(messageWatcher);
            } else {
                messageEditText.removeTextChangedListener(messageWatcher);
            }
        }
    };

    /**
     * On check, the clear button is shown only if the divider already holds text, for example a
     * restored " | "; after that, dividerWatcher keeps it in sync.
     */
    private final CircleCheckBox.EmptyCheckedChangeListener dividerCheckListener = new CircleCheckBox.EmptyCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CircleCheckBox checkBox, boolean checked) {
            UiHelpers.setVisible(dividerEditText, checked);
            UiHelpers.setVisible(clearDividerButton, checked && !TextUtils.isEmpty(dividerEditText.getText()));

            if (checked) {
                dividerEditText.addTextChangedListener(dividerWatcher);
            } else {
                dividerEditText.removeTextChangedListener(dividerWatcher);
            }
        }
    };


}
