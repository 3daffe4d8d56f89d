/*
 * Assigns CategoryViewHolder's three views, the name text, the icon and the CheckedContainer, from
 * their ids when constructed, and unbind() nulls all three after clearing its own target
 * reference.
 */
package com.quasadex.socialtags.view.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlavo.view.widget.shaper.CheckedContainer;
import com.quasadex.socialtags.R;

public class CategoryViewHolder_ViewBinding implements Unbinder {
  private CategoryViewHolder target;

  public CategoryViewHolder_ViewBinding(CategoryViewHolder target, View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.category_image_view, "field 'imageView'", ImageView.class);
    // Each lookup fails if its id is absent or has another view type, so the layout must contain
    // all three.
    target.containerCheckBox = Utils.findRequiredViewAsType(source, R.id.category_container, "field 'containerCheckBox'", CheckedContainer.class);
  }

  @Override
  public void unbind() {
    CategoryViewHolder target = this.target;
    // Target is nulled next, so a repeated unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.imageView = null;
    target.containerCheckBox = null;
  }
}
