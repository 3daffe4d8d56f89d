/*
 * Assigns ThemeViewHolder.themeCheckBox from the view with id checked_details_button when
 * constructed; unbind() nulls it together with its own target reference.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlavo.common.view.widget.CheckedDetailsButton;
import com.quasadex.socialtags.R;

public class ThemeViewHolder_ViewBinding implements Unbinder {
  private ThemeViewHolder target;

  public ThemeViewHolder_ViewBinding(ThemeViewHolder target, View source) {
    this.target = target;

    target.themeCheckBox = Utils.findRequiredViewAsType(source, R.id.checked_details_button, "field 'themeCheckBox'", CheckedDetailsButton.class);
  }

  @Override
  public void unbind() {
    ThemeViewHolder target = this.target;
    // Target is cleared below, so a second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeCheckBox = null;
  }
}
