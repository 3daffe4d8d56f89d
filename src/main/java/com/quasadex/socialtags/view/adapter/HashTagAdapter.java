/*
 * Shows a list of Hashtag items in a RecyclerView, each drawn by a HashTagViewHolder in one text
 * color fixed when the adapter is built. setTags() replaces the whole list and redraws it.
 * refreshAll() rebinds every visible row without changing the row count, for use when the tags
 * themselves have changed in place.
 */
package com.quasadex.socialtags.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.adapter.viewholder.HashTagViewHolder;

import app.model2.Hashtag;

import recycler.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class HashTagAdapter extends ItemAdapter<HashTagViewHolder> {

  /**
   * Starts empty so getItemCount returns 0 before setTags is called.
   */
  private List<Hashtag> tags = new ArrayList<>();
  private int textColor;

  public HashTagAdapter(int textColor) {
    this.textColor = textColor;
  }

  public final Hashtag getTag(int position) {
    return tags.get(position);
  }

  public void refreshAll() {
    // Marks rows 0 to getItemCount()-1 as changed, so each is rebound but none is inserted or
    // removed.
    notifyItemRangeChanged(0, getItemCount());
  }

  @Override public void onBindViewHolder(HashTagViewHolder holder, int position) {
    prepareHolder(holder);
    holder.bindTag(getTag(position), textColor);
  }

  @Override
  public HashTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View itemView = inflater.inflate(R.layout.vh_item_tag, parent, false);
    return new HashTagViewHolder(itemView);
  }

  @Override
  public int getItemCount() {
    return tags.size();
  }

  public final void setTags(List<Hashtag> tags) {
    // The given list is stored as it is, not copied, so later changes the caller makes to it
    // appear here after the next refresh. A null list becomes an empty one, which shows zero rows.
    this.tags = (tags != null) ? tags : new ArrayList<>();
    notifyDataSetChanged();
  }
}
