/*
 * Shows the themes available for one category shortcut and keeps one of them selected.
 * loadThemes() replaces the list from ThemeItem.themesFor. Each bound row's check box, when
 * toggled, marks its theme selected and every other theme unselected, tells the
 * ThemeSelectionListener if the selection changed, and redraws all rows so the check boxes match.
 */
package com.quasadex.socialtags.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlavo.common.view.widget.CircleCheckBox;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.adapter.viewholder.ThemeViewHolder;

import app.cardquery.ThemeItem;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

  /**
   * Starts empty so zero rows show until loadThemes is called.
   */
  private List<ThemeItem> themes = new ArrayList<>();
  private ThemeSelectionListener listener;

  @Override
  public void onBindViewHolder(ThemeViewHolder holder, int position) {
    final ThemeItem theme = themes.get(position);
    holder.bindTheme(theme);
    // A new listener replaces the previous one on each bind, so a recycled holder acts for the
    // theme it now shows.
    holder.themeCheckBox.setCheckedListener(new CircleCheckBox.EmptyCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CircleCheckBox checkBox, boolean isChecked) {
        for (ThemeItem themeItem : themes) {
          // Themes are matched by id rather than by reference, so a theme object equal by id in
          // the list is the one marked.
          if (themeItem.getId() == theme.getId()) {
            // The listener fires only when the theme was not already selected, so tapping the
            // current theme again calls nothing.
            if (!themeItem.isSelected()) {
              themeItem.setSelected(true);

              if (listener != null) {
                listener.onThemeSelected(themeItem);
              }
            }
          } else {
            // Every other theme is cleared, which keeps at most one selected after any toggle.
            themeItem.setSelected(false);
          }
        }
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View itemView = inflater.inflate(R.layout.vh_item_checked_details, parent, false);
    return new ThemeViewHolder(itemView);
  }

  public void setListener(ThemeSelectionListener listener) {
    this.listener = listener;
  }

  public void loadThemes(String categoryShortcutId) {
    // Replaces the list without redrawing it, so callers must refresh the adapter themselves.
    themes = ThemeItem.themesFor(categoryShortcutId);
  }

  @Override
  public int getItemCount() {
    return themes.size();
  }

  public interface ThemeSelectionListener {
    void onThemeSelected(ThemeItem item);
  }
}
