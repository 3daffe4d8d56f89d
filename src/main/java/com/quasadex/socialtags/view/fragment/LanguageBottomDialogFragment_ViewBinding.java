/*
 * Assigns the language list view and attaches a debounced close handler that calls the dialog's
 * onClose. unbind nulls the list field and detaches that handler, and it throws if called a second
 * time.
 */
package com.quasadex.socialtags.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlavo.view.recyclerview.AutoFitRecyclerView;
import com.quasadex.socialtags.R;

public class LanguageBottomDialogFragment_ViewBinding implements Unbinder {
  private LanguageBottomDialogFragment target;

  private View closeButtonView;

  public LanguageBottomDialogFragment_ViewBinding(final LanguageBottomDialogFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field if the id is missing or the view is not an
    // AutoFitRecyclerView.
    target.languageRecyclerView = Utils.findRequiredViewAsType(source, R.id.language_recycler_view, "field 'languageRecyclerView'", AutoFitRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.settings_close_button, "method 'onClose'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    LanguageBottomDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languageRecyclerView = null;

    // The close view is not a field of the dialog, so its reference is kept here only to remove
    // the listener.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
