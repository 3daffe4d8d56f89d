/*
 * Assigns LanguageViewHolder.settingsItemView from the view with id checked_details_button during
 * construction; unbind() nulls it and its own target, so only the first call succeeds.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlavo.common.view.widget.CheckedDetailsButton;
import com.quasadex.socialtags.R;

public class LanguageViewHolder_ViewBinding implements Unbinder {
  private LanguageViewHolder target;

  public LanguageViewHolder_ViewBinding(LanguageViewHolder target, View source) {
    this.target = target;

    // Fails if checked_details_button is absent or is not a CheckedDetailsButton.
    target.settingsItemView = Utils.findRequiredViewAsType(source, R.id.checked_details_button, "field 'settingsItemView'", CheckedDetailsButton.class);
  }

  @Override
  public void unbind() {
    LanguageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsItemView = null;
  }
}
