/*
 * Connects a MenuBottomDialogFragment to its menu layout. Five buttons are both stored in fields
 * and routed to click handlers; there is also a themes list, a plain container view, a close
 * button routed to onClose, and three colours read from resources. Each clickable view is kept in
 * its own field here, so unbind can still remove its listener after the dialog's fields are
 * nulled. unbind may run once; a second call throws.
 */
package com.quasadex.socialtags.view.fragment;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.core.content.ContextCompat;

import com.fenlavo.common.view.widget.CheckedDetailsButton;
import com.fenlavo.common.view.widget.CheckedTitleButton;
import com.fenlavo.view.recyclerview.AutoFitRecyclerView;
import com.quasadex.socialtags.R;

public final class MenuBottomDialogFragment_ViewBinding implements Unbinder {
  private MenuBottomDialogFragment target;

  /**
   * These view references belong to this class, not the dialog, so they stay available for
   * removing listeners in unbind.
   */
  private View updateButtonView;

  private View helpButtonView;

  private View askButtonView;

  private View backupButtonView;

  private View noteToDoButtonView;

  private View closeButtonView;

  public MenuBottomDialogFragment_ViewBinding(final MenuBottomDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both roles: the view found by id is cast for the field and also receives
    // the click listener, so the field and the handler always refer to the same view.
    view = Utils.findRequiredView(source, R.id.update_button, "field 'updateButton' and method 'onUpdateHashTagsClick'");
    // Fails with an error naming the field if the view is not a CheckedTitleButton.
    target.updateButton = Utils.castView(view, R.id.update_button, "field 'updateButton'", CheckedTitleButton.class);
    updateButtonView = view;
    // Debounced, so two quick taps call onUpdateHashTagsClick only once; the handlers below are
    // wrapped the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateHashTagsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_button, "field 'helpButton' and method 'onHelpClick'");
    target.helpButton = Utils.castView(view, R.id.help_button, "field 'helpButton'", CheckedTitleButton.class);
    helpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ask_button, "field 'askButton' and method 'onAskClick'");
    target.askButton = Utils.castView(view, R.id.ask_button, "field 'askButton'", CheckedTitleButton.class);
    askButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAskClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backup_button, "field 'backupButton' and method 'onBackupClick'");
    target.backupButton = Utils.castView(view, R.id.backup_button, "field 'backupButton'", CheckedTitleButton.class);
    backupButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackupClick();
      }
    });
    // The themes list is bound as a field only; no click handler is attached to it here.
    target.themesRecyclerView = Utils.findRequiredViewAsType(source, R.id.themes_recycler_view, "field 'themesRecyclerView'", AutoFitRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.notetodo_button, "field 'noteToDoButton' and method 'onNoteToDo'");
    // Unlike the four buttons above, this one is cast to CheckedDetailsButton.
    target.noteToDoButton = Utils.castView(view, R.id.notetodo_button, "field 'noteToDoButton'", CheckedDetailsButton.class);
    noteToDoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoteToDo();
      }
    });
    // Bound as a plain View, so no type check is made.
    target.fenlavoContainer = Utils.findRequiredView(source, R.id.notetodo_container, "field 'fenlavoContainer'");
    view = Utils.findRequiredView(source, R.id.settings_close_button, "method 'onClose'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    // Colours are resolved once from the source view's context, so they follow the theme and
    // configuration in force at bind time. As ints, they need no clearing in unbind.
    Context context = source.getContext();
    // reposterColor takes the custom_color resource rather than a resource named after the field.
    target.reposterColor = ContextCompat.getColor(context, R.color.custom_color);
    target.grabberColor = ContextCompat.getColor(context, R.color.grabber_color);
    target.twitterColor = ContextCompat.getColor(context, R.color.twitter_color);
  }

  @Override
  public void unbind() {
    MenuBottomDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateButton = null;
    target.helpButton = null;
    target.askButton = null;
    target.backupButton = null;
    target.themesRecyclerView = null;
    target.noteToDoButton = null;
    target.fenlavoContainer = null;

    // Listeners are removed after the fields are nulled, which is why the views were kept in this
    // class.
    updateButtonView.setOnClickListener(null);
    updateButtonView = null;
    helpButtonView.setOnClickListener(null);
    helpButtonView = null;
    askButtonView.setOnClickListener(null);
    askButtonView = null;
    backupButtonView.setOnClickListener(null);
    backupButtonView = null;
    noteToDoButtonView.setOnClickListener(null);
    noteToDoButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
