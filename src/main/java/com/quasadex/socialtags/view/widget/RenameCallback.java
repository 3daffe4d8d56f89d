/*
 * Applies a rename entered in the input dialog. The new text goes to the loader for the menu's
 * card, and the card view's title is then refreshed from the card.
 */
package com.quasadex.socialtags.view.widget;

import dialog.InputDialog;
import locator.ServiceLocator;
import app.social.SocialTagsApp;

class RenameCallback extends InputDialog.InputListener {
    final MenuItemListener menuListener;

    RenameCallback(MenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onTextEntered(String tag, Object dlg, String text) {
        ServiceLocator.get(SocialTagsApp.class).getLoader().updateCardTranslation(this.menuListener.card, text);
        this.menuListener.tagsCardView.categoryTitleTextView.setText(this.menuListener.card.getTitle());
    }
}
