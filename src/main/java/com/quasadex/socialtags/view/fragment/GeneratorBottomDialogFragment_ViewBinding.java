/*
 * Binds the four generator buttons into the dialog's fields and wires the close button to onClose,
 * then undoes both on unbind. The close view is kept in a field of its own because the dialog has
 * no field for it, yet unbind must still remove its listener.
 */
package com.quasadex.socialtags.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlavo.common.view.widget.CheckedDetailsButton;
import com.quasadex.socialtags.R;

public class GeneratorBottomDialogFragment_ViewBinding implements Unbinder {
  private GeneratorBottomDialogFragment target;

  private View closeButtonView;

  public GeneratorBottomDialogFragment_ViewBinding(final GeneratorBottomDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Fails with an error naming the quoted field if the id is missing or the view is not a
    // CheckedDetailsButton.
    target.rangeButton = Utils.findRequiredViewAsType(source, R.id.generation_ranged_button, "field 'rangeButton'", CheckedDetailsButton.class);
    target.actualButton = Utils.findRequiredViewAsType(source, R.id.generation_actual_button, "field 'actualButton'", CheckedDetailsButton.class);
    target.topButton = Utils.findRequiredViewAsType(source, R.id.generation_top_button, "field 'topButton'", CheckedDetailsButton.class);
    target.categoriesButton = Utils.findRequiredViewAsType(source, R.id.generation_categories_button, "field 'categoriesButton'", CheckedDetailsButton.class);
    view = Utils.findRequiredView(source, R.id.settings_close_button, "method 'onClose'");
    closeButtonView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // calls onClose only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    GeneratorBottomDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangeButton = null;
    target.actualButton = null;
    target.topButton = null;
    target.categoriesButton = null;

    // Clearing the listener drops the view's hold on the anonymous listener, which references the
    // dialog.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
