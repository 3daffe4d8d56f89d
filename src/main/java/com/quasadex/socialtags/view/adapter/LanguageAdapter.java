/*
 * Lists the languages held in the card settings as checkable rows. The constructor loads the
 * LanguageMap from the app's card settings, and loadLanguages() can be called again to reload it
 * and redraw. Each position is turned into a language code with getKeyAt, and that code is bound
 * together with its enabled flag.
 */
package com.quasadex.socialtags.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.adapter.viewholder.LanguageViewHolder;

import locator.ServiceLocator;
import app.model2.LanguageMap;
import app.social.SocialTagsApp;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {

  /**
   * Starts as an empty map so the adapter reports zero rows if loading has not replaced it.
   */
  private LanguageMap languages = new LanguageMap();

  public LanguageAdapter() {
    loadLanguages();
  }

  @Override
  public void onBindViewHolder(LanguageViewHolder holder, int position) {
    // The map's key order decides row order, so position 0 is the first key the LanguageMap
    // returns.
    String code = languages.getKeyAt(position);
    holder.bindLanguage(code, languages.isEnabled(code));
  }

  @Override
  public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View itemView = inflater.inflate(R.layout.vh_item_checked_details, parent, false);
    return new LanguageViewHolder(itemView);
  }

  public void loadLanguages() {
    // Replaces the map with the settings object's current one rather than merging, then redraws
    // every row.
    languages = ServiceLocator.get(SocialTagsApp.class).getCardSettings().getLanguages();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return languages.size();
  }
}
