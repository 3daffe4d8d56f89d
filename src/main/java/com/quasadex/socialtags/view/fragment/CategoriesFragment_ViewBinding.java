/*
 * Assigns the category fragment's root layout and its RecyclerView from the inflated view, and
 * clears both on unbind, which may be called only once.
 */
package com.quasadex.socialtags.view.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quasadex.socialtags.R;

public class CategoriesFragment_ViewBinding implements Unbinder {
  private CategoriesFragment target;

  public CategoriesFragment_ViewBinding(CategoriesFragment target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.categories_root_layout, "field 'rootLayout'", ViewGroup.class);
    // Fails with an error naming the field if the layout lacks this id or the view is not a
    // RecyclerView.
    target.categoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.categories_recycler_view, "field 'categoriesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CategoriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.categoriesRecyclerView = null;
  }
}
