/*
 * Deletes the menu listener's card through the app's loader once the user confirms the delete
 * dialog; the dialog's tag and data arguments go unused.
 */
package com.quasadex.socialtags.view.widget;

import dialog.ConfirmDialog;
import locator.ServiceLocator;
import app.social.SocialTagsApp;

class DeleteCallback extends ConfirmDialog.Listener {
    final MenuItemListener menuListener;

    DeleteCallback(MenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onPositive(String tag, Object object) {
        ServiceLocator.get(SocialTagsApp.class).getLoader().deleteCard(this.menuListener.card);
    }
}
