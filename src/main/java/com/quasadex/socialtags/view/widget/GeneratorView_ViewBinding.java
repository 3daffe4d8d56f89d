/*
 * Connects a GeneratorView to the views in its inflated layout. The constructor looks up each
 * required view by id, stores it in the target's fields, and attaches debounced click handlers
 * that send clear and generate button clicks to onClear and onGenerate. unbind reverses this by
 * nulling each field and detaching both listeners. It can succeed only once, because the first
 * call sets target to null and a second call then throws.
 */
package com.quasadex.socialtags.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.fenlavo.view.widget.shaper.CheckedIconButton;
import com.quasadex.socialtags.R;

public final class GeneratorView_ViewBinding implements Unbinder {
  private GeneratorView target;

  /**
   * Kept so unbind can remove the clear button's click listener after the target's clearButton
   * field has already been nulled.
   */
  private View clearButtonView;

  private View generateButtonView;

  public GeneratorView_ViewBinding(final GeneratorView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source, naming the field in the given
    // description, so a layout without any of these views fails at bind time rather than at first
    // use.
    target.generatorLayout = Utils.findRequiredViewAsType(source, R.id.generator_layout, "field 'generatorLayout'", ViewGroup.class);
    target.generatorLabel = Utils.findRequiredViewAsType(source, R.id.generator_label, "field 'generatorLabel'", TextView.class);
    target.flexBoxLayout = Utils.findRequiredViewAsType(source, R.id.flexbox_layout, "field 'flexBoxLayout'", FlexboxLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
    target.rangeView = Utils.findRequiredViewAsType(source, R.id.range_view, "field 'rangeView'", RangeView.class);
    target.sectionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.sections_recycle_view, "field 'sectionsRecyclerView'", RecyclerView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.generator_edit_text, "field 'editText'", AppCompatAutoCompleteTextView.class);
    // The clear button is found as a plain View first, so the same reference can be cast into the
    // field, stored for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClear'");
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", CheckedIconButton.class);
    clearButtonView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a rapid
    // double tap calls onClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.generate_button, "field 'generateButton' and method 'onGenerate'");
    target.generateButton = Utils.castView(view, R.id.generate_button, "field 'generateButton'", CheckedIconButton.class);
    generateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenerate();
      }
    });
  }

  @Override
  public void unbind() {
    GeneratorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.generatorLayout = null;
    target.generatorLabel = null;
    target.flexBoxLayout = null;
    target.divider = null;
    target.divider2 = null;
    target.rangeView = null;
    target.sectionsRecyclerView = null;
    target.editText = null;
    target.clearButton = null;
    target.generateButton = null;

    // Listeners are removed from the stored views so the anonymous handlers, which hold the
    // target, are no longer reachable from the buttons.
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    generateButtonView.setOnClickListener(null);
    generateButtonView = null;
  }
}
