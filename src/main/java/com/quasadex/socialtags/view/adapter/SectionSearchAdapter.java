/*
 * Feeds a search dropdown with section names drawn from two sources: hashtags returned by
 * SearchViewModel, with "#" removed, and topics SectionsViewModel finds for the query. When the
 * filter publishes, it empties the list at once, runs the search and, in the callback, merges both
 * sources into a set, puts any exact match of the query first and redraws. getView() colors every
 * case-insensitive match of the query in each name.
 */
package com.quasadex.socialtags.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.quasadex.socialtags.view.fragment.SearchViewModel;
import com.quasadex.socialtags.view.fragment.SectionsViewModel;

import kotlin.Unit;
import locator.ServiceLocator;
import app.model2.Hashtag;
import app.model2.TagCollection;
import app.social.SocialTagsApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SectionSearchAdapter extends BaseAdapter implements Filterable {

  private String query;
  private List<String> items = new ArrayList<>();

  /**
   * Colors each regex match of query in text, matching case-insensitively. An invalid pattern or a
   * null query is caught and returns the text with no color.
   */
  public static SpannableStringBuilder highlight(String text, String query, int color) {
    SpannableStringBuilder highlightedText = new SpannableStringBuilder(text);
    try {
      Pattern pattern = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
      Matcher m = pattern.matcher(text);

      while (m.find()) {
        ForegroundColorSpan cs = new ForegroundColorSpan(color);
        int start = m.start();
        int end = m.end();
        highlightedText.setSpan(cs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      }
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
    return highlightedText;
  }

  @Override
  public String getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override public Filter getFilter() {
    return new Filter() {
      @Override protected FilterResults performFiltering(CharSequence constraint) {
        return null;
      }

      @Override protected void publishResults(CharSequence constraint, FilterResults results) {
        if (constraint != null) {
          // Clearing and redrawing first removes stale suggestions while the new search is
          // pending.
          items.clear();
          notifyDataSetChanged();
          query = constraint.toString();

          SearchViewModel.Companion.search(query, response -> {
            TagCollection tagCollection = response.getResponse();
            List<Hashtag> tags = (tagCollection == null || tagCollection.getTags() == null) ? new ArrayList<>() : tagCollection.getTags();

            final Set<String> tagSet = new HashSet<>();

            for (Hashtag tag : tags) {
              // Removes every "#", so "#food" and a topic "food" fold into one set entry.
              String text = tag.getName().replace("#", "");
              tagSet.add(text);
            }
            // The set drops duplicates, but it is case-sensitive, so "Food" and "food" both stay.
            tagSet.addAll(SectionsViewModel.Companion.findTopics(query));

            ArrayList<String> items = new ArrayList<>(tagSet);
            Collections.sort(items, new Comparator<String>() {
              @Override
              public int compare(String o1, String o2) {
                // Moves names equal to the query, ignoring case, ahead of the others and leaves
                // the rest equal. Since the sort is stable, they keep the set's iteration order.
                // For example, with query "food", "foodie" and "food" end up as "food" then
                // "foodie".
                return o1.equalsIgnoreCase(query) ? -1 : o2.equalsIgnoreCase(query) ? 1 : 0;
              }
            });

            // The local list shadows the field, so the qualified name is needed to replace the
            // adapter's items.
            SectionSearchAdapter.this.items = items;
            notifyDataSetChanged();
            return Unit.INSTANCE;
          });
        } else {
          // A null constraint keeps the current items and only marks the data invalid.
          notifyDataSetInvalidated();
        }
      }
    };
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // White text is set only when the view is first inflated, and recycled views keep it.
      view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
      ((TextView) view).setTextColor(Color.WHITE);
    }

    String section = getItem(position);

    SpannableStringBuilder text = highlight(section, query, ServiceLocator.get(SocialTagsApp.class).getSession().brightVioletColor);
    ((TextView) view).setText(text);
    return view;
  }
}
