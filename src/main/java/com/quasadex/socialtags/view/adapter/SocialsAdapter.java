/*
 * Shows app shortcuts as a grid or list of animated CheckedButtons in a RecyclerView. setItems()
 * copies a valid list into the adapter's own list and redraws. Each SocialViewHolder styles its
 * button once when it is created, and on bind sets the translated category name and colors from
 * the shortcut, then starts an animation whose delay grows with the row position.
 */
package com.quasadex.socialtags.view.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlavo.view.widget.shaper.CheckedButton;
import com.quasadex.socialtags.R;

import app.helper.IconFont;
import base.BaseViewHolder;
import locator.ServiceLocator;
import app.model2.AppShortcut;
import recycler.ItemAdapter;
import app.social.SocialTagsApp;
import util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialsAdapter extends ItemAdapter<SocialsAdapter.SocialViewHolder> {

  /**
   * Final and owned by the adapter: setItems copies into it, so the caller's list can change
   * without affecting the rows.
   */
  private final List<AppShortcut> items = new ArrayList<>();

  @Override public void onBindViewHolder(SocialViewHolder holder, int position) {
    prepareHolder(holder);
    holder.bindItem(items.get(position), position);
  }

  @Override
  public SocialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_view_holder, parent, false);
    return new SocialViewHolder(view);
  }

  public void setItems(List<AppShortcut> items) {
    // When ListUtils.isValid rejects the list, the current items and display stay as they were, so
    // an empty update does not clear the rows.
    if (ListUtils.isValid(items)) {
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static class SocialViewHolder extends BaseViewHolder {

    @BindView(R.id.social_item_view) CheckedButton checkedButton;

    /**
     * The view must be bound first, because every later line uses checkedButton.
     */
    public SocialViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      checkedButton.setButtonTypeface(IconFont.getTypeface());

      // Whether the button has a shadow follows the session's tint setting as it is when the
      // holder is built, so recycled holders keep that value.
      boolean isTintEnabled = ServiceLocator.get(SocialTagsApp.class).getSession().tintEnabled;
      checkedButton.setShadowEnabled(isTintEnabled);
      checkedButton.setBorderEnabled(false);
      checkedButton.setCheckedAnimated(true, false);
      checkedButton.getTextView().setTextColor(Color.WHITE);
    }

    void bindItem(AppShortcut item, int position) {
      String shortcutID = item.getShortcutId();
      // The shortcut id is the key for the session's category translation, and the result is used
      // as the button label.
      String categoryName = ServiceLocator.get(SocialTagsApp.class).getSession().translateCategory(shortcutID);
      int color = item.getColor();
      // Mixes the item color 30% toward black to give a darker shade for the shadow.
      int shadowColor = ColorUtils.blendARGB(color, Color.BLACK, 0.3f);

      checkedButton.setButtonText(categoryName);
      checkedButton.setThemeColors(color, 0, 0, shadowColor, 0);
      // Staggers the rows: position 0 starts at 0, position 3 at 390, in the units startAnimation
      // takes.
      checkedButton.startAnimation(position * 130);
    }
  }
}
