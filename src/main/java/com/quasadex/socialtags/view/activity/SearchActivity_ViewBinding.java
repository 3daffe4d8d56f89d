/*
 * Binds SearchActivity's searchView from main_search_view in the constructor and sets it back to
 * null in unbind, which throws on a second call. MainActivity_ViewBinding builds on it for that
 * shared field.
 */
package com.quasadex.socialtags.view.activity;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quasadex.socialtags.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.main_search_view, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
  }
}
