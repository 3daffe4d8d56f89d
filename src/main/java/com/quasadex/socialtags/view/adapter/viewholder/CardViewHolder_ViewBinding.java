/*
 * Fills CardViewHolder.itemCardView from the view with id item_card_view during construction and
 * clears it in unbind(), which nulls its own target first so it works only once.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.widget.TagsCardView;

public class CardViewHolder_ViewBinding implements Unbinder {
  private CardViewHolder target;

  public CardViewHolder_ViewBinding(CardViewHolder target, View source) {
    this.target = target;

    // Fails if item_card_view is absent or is not a TagsCardView.
    target.itemCardView = Utils.findRequiredViewAsType(source, R.id.item_card_view, "field 'itemCardView'", TagsCardView.class);
  }

  @Override
  public void unbind() {
    CardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCardView = null;
  }
}
