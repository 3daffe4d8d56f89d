/*
 * Connects a CardsFragment to the four views it needs from its inflated layout, and later
 * disconnects them. The constructor writes each view straight into the fragment's fields, and
 * unbind clears those same fields, so one binding object serves one view lifetime.
 */
package com.quasadex.socialtags.view.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.widget.EmptyView;
import com.quasadex.socialtags.view.widget.LoadingView;

public class CardsFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; after that it is null, which marks the binding as spent.
   */
  private CardsFragment target;

  public CardsFragment_ViewBinding(CardsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent or the view has
    // another type, so the layout and the fields must stay in step.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.cards_fragment_layout, "field 'rootLayout'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.cards_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.cards_progress_view, "field 'loadingView'", LoadingView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.cards_empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  public void unbind() {
    CardsFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.recyclerView = null;
    target.loadingView = null;
    target.emptyView = null;
  }
}
