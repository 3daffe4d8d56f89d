/*
 * Stores the row's TopicCheckView, id topic_checked_view, in the item holder's checkView when
 * constructed, and unbind() nulls that field along with its own target reference.
 */
package com.quasadex.socialtags.view.adapter.sections;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.widget.TopicCheckView;

public final class TopicItemViewHolder_ViewBinding implements Unbinder {
  private TopicItemViewHolder target;

  public TopicItemViewHolder_ViewBinding(TopicItemViewHolder target, View source) {
    this.target = target;

    target.checkView = Utils.findRequiredViewAsType(source, R.id.topic_checked_view, "field 'checkView'", TopicCheckView.class);
  }

  @Override
  public void unbind() {
    TopicItemViewHolder target = this.target;
    // Target is cleared below, so any later unbind() call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkView = null;
  }
}
