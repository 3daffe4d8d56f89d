/*
 * Looks up the header's TextView with id topic_language_label and stores it in the holder's
 * nameTextView when constructed; unbind() clears that field and drops its own target reference, so
 * it can run only once.
 */
package com.quasadex.socialtags.view.adapter.sections;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quasadex.socialtags.R;

public final class TopicHeaderViewHolder_ViewBinding implements Unbinder {
  private TopicHeaderViewHolder target;

  public TopicHeaderViewHolder_ViewBinding(TopicHeaderViewHolder target, View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.topic_language_label, "field 'nameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicHeaderViewHolder target = this.target;
    // A second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
  }
}
