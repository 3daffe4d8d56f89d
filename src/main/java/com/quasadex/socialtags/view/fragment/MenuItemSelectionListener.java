/*
 * Turns theme-selection callbacks from the theme adapter into calls on the menu bottom sheet's
 * static click handler, passing along the chosen item and the fragment this listener was built
 * for.
 */
package com.quasadex.socialtags.view.fragment;

import com.quasadex.socialtags.view.adapter.ThemeAdapter;

import app.cardquery.ThemeItem;

public final class MenuItemSelectionListener implements ThemeAdapter.ThemeSelectionListener {
    public final MenuBottomDialogFragment fragment;

    public MenuItemSelectionListener(MenuBottomDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onThemeSelected(ThemeItem item) {
        MenuBottomDialogFragment.onThemeItemClick(fragment, item);
    }
}
