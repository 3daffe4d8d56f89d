/*
 * Connects ShareBottomDialogFragment to its inflated view. The constructor looks up each required
 * view by id, stores it in the fragment's package-visible fields, wires debounced click listeners
 * to the fragment's handler methods, and reads the dimension resources as pixels. The clickable
 * views are also kept here so unbind can remove their listeners. unbind clears all of this and may
 * run only once.
 */
package com.quasadex.socialtags.view.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlavo.common.view.widget.CheckedDetailsButton;
import com.fenlavo.common.view.widget.FontIconView;
import com.fenlavo.view.recyclerview.AutoFitRecyclerView;
import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;

public class ShareBottomDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null marks the bindings as already cleared.
   */
  private ShareBottomDialogFragment target;

  /**
   * Views that carry click listeners, kept so unbind can detach them; the close button has only
   * this reference and no field in the fragment.
   */
  private View templateViewClick;

  private View saveViewClick;

  private View clearMessageClick;

  private View clearDividerClick;

  private View copyButtonClick;

  private View closeButtonClick;

  public ShareBottomDialogFragment_ViewBinding(final ShareBottomDialogFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a fragment field and a click listener.
    View view;
    // Required lookups throw when the id is missing from the layout, naming the field in the
    // message; a view of the wrong type fails the cast the same way.
    target.messageCheckbox = Utils.findRequiredViewAsType(source, R.id.message_checkbox, "field 'messageCheckbox'", CheckedDetailsButton.class);
    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.message_edit_text, "field 'messageEditText'", AutoCompleteTextView.class);
    target.messageButtonsContainer = Utils.findRequiredView(source, R.id.message_buttons_container, "field 'messageButtonsContainer'");
    view = Utils.findRequiredView(source, R.id.template_view, "field 'templateView' and method 'onExpandClick'");
    target.templateView = Utils.castView(view, R.id.template_view, "field 'templateView'", FontIconView.class);
    templateViewClick = view;
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts has run, so a
    // fast double tap calls onExpandClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_view, "field 'saveView' and method 'onSaveTemplate'");
    target.saveView = Utils.castView(view, R.id.save_view, "field 'saveView'", FontIconView.class);
    saveViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveTemplate();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_message_button, "field 'clearMessageButton' and method 'onCLearMessageClick'");
    target.clearMessageButton = view;
    clearMessageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLearMessageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_divider_button, "field 'clearDividerButton' and method 'onClearDividerClick'");
    target.clearDividerButton = view;
    clearDividerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearDividerClick();
      }
    });
    target.dividerCheckbox = Utils.findRequiredViewAsType(source, R.id.divider_checkbox, "field 'dividerCheckbox'", CheckedDetailsButton.class);
    target.dividerEditText = Utils.findRequiredViewAsType(source, R.id.divider_edit_text, "field 'dividerEditText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.socials_recycler_view, "field 'recyclerView'", AutoFitRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.copy_tags_button, "field 'copyButton' and method 'onCopyClick'");
    target.copyButton = Utils.castView(view, R.id.copy_tags_button, "field 'copyButton'", CheckedButton.class);
    copyButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyClick();
      }
    });
    // Only the click method is bound here, because the fragment declares no field for the close
    // button.
    view = Utils.findRequiredView(source, R.id.settings_close_button, "method 'onClose'");
    closeButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });

    // getDimensionPixelSize returns whole pixels; setupSocialsList and messageWatcher use these
    // values.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.padding = res.getDimensionPixelSize(R.dimen.l_size);
    target.margin40 = res.getDimensionPixelSize(R.dimen.minus_margin_40);
    target.margin30 = res.getDimensionPixelSize(R.dimen.minus_margin_30);
    target.margin15 = res.getDimensionPixelSize(R.dimen.minus_margin_15);
  }

  @Override
  public void unbind() {
    ShareBottomDialogFragment target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageCheckbox = null;
    target.messageEditText = null;
    target.messageButtonsContainer = null;
    target.templateView = null;
    target.saveView = null;
    target.clearMessageButton = null;
    target.clearDividerButton = null;
    target.dividerCheckbox = null;
    target.dividerEditText = null;
    target.recyclerView = null;
    target.copyButton = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // fragment.
    templateViewClick.setOnClickListener(null);
    templateViewClick = null;
    saveViewClick.setOnClickListener(null);
    saveViewClick = null;
    clearMessageClick.setOnClickListener(null);
    clearMessageClick = null;
    clearDividerClick.setOnClickListener(null);
    clearDividerClick = null;
    copyButtonClick.setOnClickListener(null);
    copyButtonClick = null;
    closeButtonClick.setOnClickListener(null);
    closeButtonClick = null;
  }
}
