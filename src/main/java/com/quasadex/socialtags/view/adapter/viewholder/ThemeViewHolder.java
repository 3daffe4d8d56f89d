/*
 * Shows one theme as a CheckedDetailsButton whose check box uses the theme's own primary and
 * accent colors. The constructor reads the session palette and binds the button. bindTheme
 * restyles the check box and sets the title, subtitle and selection for each theme, and it logs
 * any failure instead of throwing.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlavo.common.view.widget.CheckedDetailsButton;
import com.quasadex.socialtags.R;

import app.cardquery.ThemeItem;

import app.cardquery.TagPalette;

import app.social.SocialTagsApp;

import base.BaseViewHolder;

import util.Logger;

import locator.ServiceLocator;

public class ThemeViewHolder extends BaseViewHolder {

    @BindView(R.id.checked_details_button)
    public CheckedDetailsButton themeCheckBox;

    private final TagPalette settingsStore;

    public ThemeViewHolder(View view) {
        super(view);
        settingsStore = ServiceLocator.get(SocialTagsApp.class).getSession();
        ButterKnife.bind(this, view);
        themeCheckBox.getCheckBox().setShadowEnabled(false);
    }

    public void bindTheme(ThemeItem themeItem) {
        try {
            // Styling is redone on every bind because each theme brings its own colors, and only
            // the check icon comes from the shared palette.
            themeCheckBox.getCheckBox().setChangeBackgroundColor(false);
            themeCheckBox.getCheckBox().setStyle(settingsStore.checkIcon, "", "", "", 17.0F, 4,
                    themeItem.getPrimaryColor(), themeItem.getAccentColor());
            themeCheckBox.setTexts(themeItem.getTitle(), themeItem.getSubtitle());
            themeCheckBox.getCheckBox().setCheckedState(themeItem.isSelected(), true, false);
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

}
