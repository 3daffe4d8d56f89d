/*
 * Handles the card's popup menu. Edit hands the card straight to the loader. Rename opens an input
 * dialog seeded with the card's text and answered by RenameCallback. Delete opens a yes/no confirm
 * dialog answered by DeleteCallback. Both callbacks reach the card and its TagsCardView through
 * this listener's fields.
 */
package com.quasadex.socialtags.view.widget;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.model.database.Card;
import dialog.ConfirmDialog;
import dialog.InputDialog;
import locator.ServiceLocator;
import app.social.SocialTagsApp;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final TagsCardView tagsCardView;
    final Card card;

    MenuItemListener(TagsCardView tagsCardView, Card card) {
        this.tagsCardView = tagsCardView;
        this.card = card;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:
                ServiceLocator.get(SocialTagsApp.class).getLoader().editCard(card);
                break;
            case R.id.rename:
                InputDialog.builder(card.getText(), R.string.rename_card, R.string.save)
                        .build()
                        .setInputListener(new RenameCallback(this))
                        .show();
                break;
            // The casts are needed because setTag and setData return a builder type other than
            // ConfirmDialog.Builder. The dialog carries the card view's current item as its data.
            case R.id.delete:
                ((ConfirmDialog.Builder) ((ConfirmDialog.Builder) new ConfirmDialog.Builder()
                        .setTitle(R.string.delete_card)
                        .setMessage(R.string.delete)
                        .setPositiveText(android.R.string.yes)
                        .setNegativeText(android.R.string.no)
                        .setTag("DELETE_ACTION"))
                        .setData(tagsCardView.currentItem))
                        .build()
                        .setConfirmListener(new DeleteCallback(this))
                        .show();
                break;
            // Unknown items return false, leaving the click unhandled for other handlers, while
            // the three known items return true.
            default:
                return false;
        }
        return true;
    }
}
