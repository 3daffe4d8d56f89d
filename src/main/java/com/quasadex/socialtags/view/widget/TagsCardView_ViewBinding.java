/*
 * Connects a TagsCardView to the views in its layout. The constructor looks up nine required views
 * by id into the target's public fields. It also routes debounced clicks on the options, save and
 * copy buttons to onOptionsClick, onSaveCard and onCopyClick. unbind nulls the same fields and
 * detaches the three click listeners, and it throws on a second call. Because TagsCardView calls
 * ButterKnife.bind on itself, these fields are set during construction, before setupViews
 * configures them.
 */
package com.quasadex.socialtags.view.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;

public class TagsCardView_ViewBinding implements Unbinder {
  /**
   * Cleared by the first unbind, so that any later unbind call throws.
   */
  private TagsCardView target;

  /**
   * Together with the other two stored button views, this lets unbind remove their listeners after
   * the matching target fields have been nulled.
   */
  private View optionsButtonView;

  private View saveButtonView;

  private View copyButtonView;

  public TagsCardView_ViewBinding(final TagsCardView target, View source) {
    this.target = target;

    View view;
    target.categoryTitleTextView = Utils.findRequiredViewAsType(source, R.id.category_title_text_view, "field 'categoryTitleTextView'", TextView.class);
    target.categoryDetailsTextView = Utils.findRequiredViewAsType(source, R.id.category_details_text_view, "field 'categoryDetailsTextView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.tags_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.shuffleCheckBox = Utils.findRequiredViewAsType(source, R.id.shuffle_tags_button, "field 'shuffleCheckBox'", CheckedButton.class);
    target.selectAllCheckBox = Utils.findRequiredViewAsType(source, R.id.select_all_tags_button, "field 'selectAllCheckBox'", CheckedButton.class);
    target.favoriteCheckBox = Utils.findRequiredViewAsType(source, R.id.favorite_tags_button, "field 'favoriteCheckBox'", CheckedButton.class);
    // Found as a plain View so one reference serves the field cast, the stored copy and the
    // listener. The description names both the field and the method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.options_item_button, "field 'optionsCheckBox' and method 'onOptionsClick'");
    target.optionsCheckBox = Utils.castView(view, R.id.options_item_button, "field 'optionsCheckBox'", CheckedButton.class);
    optionsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onOptionsClick anchors the popup menu to it.
        target.onOptionsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_tags_button, "field 'saveCheckBox' and method 'onSaveCard'");
    target.saveCheckBox = Utils.castView(view, R.id.save_tags_button, "field 'saveCheckBox'", CheckedButton.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveCard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_tags_button, "field 'copyButton' and method 'onCopyClick'");
    target.copyButton = Utils.castView(view, R.id.copy_tags_button, "field 'copyButton'", CheckedButton.class);
    copyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onCopyClick takes no argument, so the clicked view is dropped.
        target.onCopyClick();
      }
    });
  }

  @Override
  public void unbind() {
    TagsCardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryTitleTextView = null;
    target.categoryDetailsTextView = null;
    target.recyclerView = null;
    target.shuffleCheckBox = null;
    target.selectAllCheckBox = null;
    target.favoriteCheckBox = null;
    target.optionsCheckBox = null;
    target.saveCheckBox = null;
    target.copyButton = null;

    // Detaching the listeners drops the anonymous handlers that hold the target, so the buttons no
    // longer reach the card view.
    optionsButtonView.setOnClickListener(null);
    optionsButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    copyButtonView.setOnClickListener(null);
    copyButtonView = null;
  }
}
