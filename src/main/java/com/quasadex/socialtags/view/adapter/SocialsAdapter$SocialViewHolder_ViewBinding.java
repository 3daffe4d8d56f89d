/*
 * Connects SocialsAdapter.SocialViewHolder to its layout. The constructor looks up the view with
 * id social_item_view in the row and stores it as the holder's CheckedButton, failing if it is
 * missing or of another type. unbind() clears that field and the stored target, and calling it a
 * second time throws.
 */
package com.quasadex.socialtags.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;

public class SocialsAdapter$SocialViewHolder_ViewBinding implements Unbinder {
  private SocialsAdapter.SocialViewHolder target;

  public SocialsAdapter$SocialViewHolder_ViewBinding(SocialsAdapter.SocialViewHolder target, View source) {
    this.target = target;

    target.checkedButton = Utils.findRequiredViewAsType(source, R.id.social_item_view, "field 'checkedButton'", CheckedButton.class);
  }

  @Override
  public void unbind() {
    SocialsAdapter.SocialViewHolder target = this.target;
    // The null target is the sign that unbind already ran, so a second call fails rather than
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkedButton = null;
  }
}
