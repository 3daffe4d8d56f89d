/*
 * Copies the view with id tag_card_view into HashTagViewHolder.hashTagCheckView when constructed;
 * unbind() nulls that field and its own target, so it throws if called a second time.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.widget.HashTagCheckView;

public class HashTagViewHolder_ViewBinding implements Unbinder {
  private HashTagViewHolder target;

  public HashTagViewHolder_ViewBinding(HashTagViewHolder target, View source) {
    this.target = target;

    // Fails if tag_card_view is missing or is not a HashTagCheckView.
    target.hashTagCheckView = Utils.findRequiredViewAsType(source, R.id.tag_card_view, "field 'hashTagCheckView'", HashTagCheckView.class);
  }

  @Override
  public void unbind() {
    HashTagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hashTagCheckView = null;
  }
}
