/*
 * Shows four checkable buttons that act as a single-choice group and writes the chosen generator
 * code into the card settings. setupButtons runs after binding in onViewCreated. It reads the
 * stored code to check the matching button, styles each check box from the session palette, and
 * attaches one shared listener. While one box is changing, that listener clears the other three.
 * When the change lands, it either stores the new code or re-checks a box the user tried to clear,
 * and then posts an event.
 */
package com.quasadex.socialtags.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlavo.common.view.widget.CheckedDetailsButton;
import com.fenlavo.common.view.widget.CircleCheckBox;
import com.quasadex.socialtags.R;

import org.greenrobot.eventbus.EventBus;

import app.social.SocialTagsApp;
import events.GeneratorChangedEvent;
import locator.ServiceLocator;
import app.cardquery.TagPalette;

/**
 * Bottom sheet for picking one of four generation types. The choice is stored with
 * getCardSettings().setGeneratorSource and announced with GeneratorChangedEvent.
 */
public class GeneratorBottomDialogFragment extends SheetDialogFragment {

    /**
     * Fetched from the locator when the fragment is constructed, so the session must already exist
     * by then; only its icon and colour fields are read, for styling.
     */
    private TagPalette settings;

    @BindView(R.id.generation_ranged_button)
    CheckedDetailsButton rangeButton;

    @BindView(R.id.generation_actual_button)
    CheckedDetailsButton actualButton;

    @BindView(R.id.generation_top_button)
    CheckedDetailsButton topButton;

    @BindView(R.id.generation_categories_button)
    CheckedDetailsButton categoriesButton;

    public GeneratorBottomDialogFragment() {
        settings = ServiceLocator.get(SocialTagsApp.class).getSession();
    }

    /**
     * Must run after ButterKnife.bind, because every button field it touches is assigned there.
     */
    private void setupButtons() {
        rangeButton.getCheckBox().setShadowEnabled(false);
        topButton.getCheckBox().setShadowEnabled(false);
        actualButton.getCheckBox().setShadowEnabled(false);
        categoriesButton.getCheckBox().setShadowEnabled(false);

        // The stored code maps to buttons as 5 ranged, 1 top, 2 actual and 3 categories; any other
        // value leaves all four unchecked. For example, a stored 2 checks only the actual button.
        int type = ServiceLocator.get(SocialTagsApp.class).getCardSettings().getGeneratorSource();

        boolean isRanged = type == 5;
        boolean isTop = type == 1;
        boolean isActual = type == 2;
        boolean isCategories = type == 3;

        // Initial states are set before the listener is attached below, so restoring the stored
        // choice does not reach the listener.
        rangeButton.getCheckBox().setCheckedState(isRanged, true, false);
        topButton.getCheckBox().setCheckedState(isTop, true, false);
        actualButton.getCheckBox().setCheckedState(isActual, true, false);
        categoriesButton.getCheckBox().setCheckedState(isCategories, true, false);

        rangeButton.getCheckBox().applyStyle(settings.checkIcon, "", "", "", 17, 0, settings.primaryColorB, settings.selectedColorA, Color.GRAY);
        topButton.getCheckBox().applyStyle(settings.checkIcon, "", "", "", 17, 0, settings.primaryColorB, settings.selectedColorA, Color.GRAY);
        actualButton.getCheckBox().applyStyle(settings.checkIcon, "", "", "", 17, 0, settings.primaryColorB, settings.selectedColorA, Color.GRAY);
        categoriesButton.getCheckBox().applyStyle(settings.checkIcon, "", "", "", 17, 0, settings.primaryColorB, settings.selectedColorA, Color.GRAY);

        rangeButton.setTexts(getString(R.string.type_range_title), getString(R.string.type_range_detail));
        topButton.setTexts(getString(R.string.type_top_title), getString(R.string.type_top_detail));
        actualButton.setTexts(getString(R.string.type_key_title), getString(R.string.type_key_detail));
        categoriesButton.setTexts(getString(R.string.type_category_title), getString(R.string.type_category_detail));

        // One listener serves all four buttons and tells them apart by the id of the check box's
        // parent. Each CircleCheckBox must therefore sit directly inside its CheckedDetailsButton,
        // which carries the id bound above; if not, no case matches.
        CircleCheckBox.CheckedChangeListener mOnCheckedChangeListener = new CircleCheckBox.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(CircleCheckBox checkBox, boolean isChecked) {
                switch(((View)checkBox.getParent()).getId()) {
                    case R.id.generation_ranged_button:
                        // Checking stores code 5, and an attempt to uncheck is undone at once, so
                        // the group never ends with nothing selected. The other cases follow the
                        // same pattern with codes 1, 2 and 3.
                        if (isChecked) {
                            ServiceLocator.get(SocialTagsApp.class).getCardSettings().setGeneratorSource(5);
                        } else {
                            rangeButton.getCheckBox().setCheckedState(true, true, false);
                        }
                        break;
                    case R.id.generation_top_button:
                        if (isChecked) {
                            ServiceLocator.get(SocialTagsApp.class).getCardSettings().setGeneratorSource(1);
                        } else {
                            topButton.getCheckBox().setCheckedState(true, true, false);
                        }
                        break;
                    case R.id.generation_actual_button:
                        if (isChecked) {
                            ServiceLocator.get(SocialTagsApp.class).getCardSettings().setGeneratorSource(2);
                        } else {
                            actualButton.getCheckBox().setCheckedState(true, true, false);
                        }
                        break;
                    case R.id.generation_categories_button:
                        if (isChecked) {
                            ServiceLocator.get(SocialTagsApp.class).getCardSettings().setGeneratorSource(3);
                        } else {
                            categoriesButton.getCheckBox().setCheckedState(true, true, false);
                        }
                        break;
                }

                // Posted once per callback, whether a code was stored or a box was re-checked. The
                // event is built without arguments, so subscribers read the code from the card
                // settings.
                EventBus.getDefault().post(new GeneratorChangedEvent());
            }

            @Override
            public void onCheckedChanging(CircleCheckBox checkBox, boolean isChecked) {
                switch(((View)checkBox.getParent()).getId()) {
                    case R.id.generation_ranged_button:
                        actualButton.getCheckBox().setCheckedState(false, true, false);
                        topButton.getCheckBox().setCheckedState(false, true, false);
                        categoriesButton.getCheckBox().setCheckedState(false, true, false);
                        break;
                    case R.id.generation_top_button:
                        rangeButton.getCheckBox().setCheckedState(false, true, false);
                        actualButton.getCheckBox().setCheckedState(false, true, false);
                        categoriesButton.getCheckBox().setCheckedState(false, true, false);
                        break;
                    case R.id.generation_actual_button:
                        rangeButton.getCheckBox().setCheckedState(false, true, false);
                        topButton.getCheckBox().setCheckedState(false, true, false);
                        categoriesButton.getCheckBox().setCheckedState(false, true, false);
                        break;
                    case R.id.generation_categories_button:
                        rangeButton.getCheckBox().setCheckedState(false, true, false);
                        topButton.getCheckBox().setCheckedState(false, true, false);
                        actualButton.getCheckBox().setCheckedState(false, true, false);
                        break;
                }
            }
        };

        rangeButton.setCheckedListener(mOnCheckedChangeListener);
        topButton.setCheckedListener(mOnCheckedChangeListener);
        actualButton.setCheckedListener(mOnCheckedChangeListener);
        categoriesButton.setCheckedListener(mOnCheckedChangeListener);
    }

    @OnClick(R.id.settings_close_button)
    public void onClose() {
        // Dismisses even when the host's state has already been saved, so a close tap after
        // onSaveInstanceState does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_generator, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupButtons();
    }
}
