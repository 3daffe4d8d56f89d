/*
 * Shows one language as a CheckedDetailsButton with its two names and a styled circle check box.
 * The constructor reads the session palette, binds the button and styles its check box once.
 * bindLanguage sets the texts and checked state and installs a listener that stores the choice in
 * the card settings, resets them and posts a LanguageChangedEvent.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.graphics.Color;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlavo.common.view.widget.CheckedDetailsButton;
import com.fenlavo.common.view.widget.CircleCheckBox;
import com.quasadex.socialtags.R;

import app.cardquery.TagPalette;

import app.model2.LanguageMap;

import app.social.SocialTagsApp;

import base.BaseViewHolder;

import util.Logger;

import events.LanguageChangedEvent;

import org.greenrobot.eventbus.EventBus;

import locator.ServiceLocator;

public class LanguageViewHolder extends BaseViewHolder {

    @BindView(R.id.checked_details_button)
    CheckedDetailsButton settingsItemView;

    private final TagPalette settingsStore;

    public LanguageViewHolder(View view) {
        super(view);
        // The palette is read before ButterKnife.bind, and the styling below needs both the bound
        // button and this palette.
        settingsStore = ServiceLocator.get(SocialTagsApp.class).getSession();
        ButterKnife.bind(this, view);

        settingsItemView.getCheckBox().setShadowEnabled(false);
        settingsItemView.getCheckBox().applyStyle(settingsStore.checkIcon, "", "", "", 17.0F, 4,
                settingsStore.primaryColorB, settingsStore.selectedColorA,
                Color.GRAY);
    }

    public void bindLanguage(final String languageCode, boolean enabled) {
        try {
            String[] names = LanguageMap.getLanguageNames(languageCode);
            // The two names fill the button's two texts; a shorter array or any other failure is
            // caught below and only logged, leaving the row partly bound.
            settingsItemView.setTexts(names[0], names[1]);
            settingsItemView.getCheckBox().setCheckedState(enabled, true, false);
            settingsItemView.setCheckedListener(new CircleCheckBox.EmptyCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CircleCheckBox checkBox, boolean checked) {
                    ServiceLocator.get(SocialTagsApp.class).getCardSettings().putLanguage(languageCode, checked);
                    ServiceLocator.get(SocialTagsApp.class).getCardSettings().reset();
                    EventBus.getDefault().post(new LanguageChangedEvent());
                }
            });
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }
}
