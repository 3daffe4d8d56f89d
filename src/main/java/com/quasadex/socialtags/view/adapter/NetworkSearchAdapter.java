/*
 * Feeds a search dropdown with hashtags found for the typed text. When the filter publishes, it
 * stores the query and asks SearchViewModel to search. The callback replaces the item list with
 * the returned tags, puts a header row naming the query at position 0 and redraws. getView()
 * highlights every case-insensitive match of the stored query in each row's text, and styles the
 * header with a search icon in a bold icon font.
 */
package com.quasadex.socialtags.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenlavo.view.utils.CustomTypefaceSpan;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.fragment.SearchViewModel;

import kotlin.Unit;
import app.helper.IconFont;
import locator.ServiceLocator;
import app.model2.Hashtag;
import app.model2.TagCollection;
import app.social.SocialTagsApp;
import app.cardquery.TagPalette;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkSearchAdapter extends BaseAdapter implements Filterable {

  /**
   * The icon font in bold, so the header's leading icon glyph is drawn from that font.
   */
  private final Typeface typeface = Typeface.create(IconFont.getTypeface(), Typeface.BOLD);
  /**
   * Spans the header's first character only, which is the search icon.
   */
  private final CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", typeface);
  private final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

  private String query;
  private List<Hashtag> items = new ArrayList<>();

  /**
   * Treats query as a regular expression and colors every match. For example, text "#travelgram"
   * with query "gram" gets a color span from 7 to 11. A query that is not a valid pattern, such as
   * "c++", or a null query throws inside the try, and the text is returned with no color.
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
        // Inclusive on both ends, so text typed at a span's edges takes the same color.
        highlightedText.setSpan(cs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
      }
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
    return highlightedText;
  }

  @Override
  public Hashtag getItem(int position) {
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

  public String getQuery() {
    return query;
  }

  @Override public Filter getFilter() {
    return new Filter() {
      @Override protected FilterResults performFiltering(CharSequence constraint) {
        return null;
      }

      @Override protected void publishResults(CharSequence constraint, FilterResults results) {
        // A null constraint keeps the current items and only marks the data invalid.
        if (constraint != null) {
          // Stored before the search starts, so rows drawn while it runs are highlighted with the
          // new query.
          query = constraint.toString();

          SearchViewModel.Companion.search(query, response -> {
            TagCollection tagCollection = response.getResponse();
            // A missing collection or tag list becomes an empty list, so the dropdown still shows
            // the header row.
            items = (tagCollection == null || tagCollection.getTags() == null) ? new ArrayList<>() : tagCollection.getTags();

            final String title = StringUtils.format(R.string.top_search_network, query);
            // The header is inserted at index 0, which shifts every returned tag down by one. That
            // is why isHeader checks only position 0.
            items.add(0, new Hashtag(title, 0L));

            notifyDataSetChanged();
            return Unit.INSTANCE;
          });
        } else {
          notifyDataSetInvalidated();
        }
      }
    };
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The platform's one-line list item is used and set to two lines and white text only when
      // first inflated, because recycled views already carry those settings.
      view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
      TextView textView = (TextView) view;
      textView.setLines(2);
      textView.setTextColor(Color.WHITE);
    }

    Hashtag tag = getItem(position);

    TextView textView = (TextView) view;
    String text = tag.name;

    boolean isHeader = isHeader(position);
    SpannableStringBuilder spannableString;

    TagPalette session = ServiceLocator.get(SocialTagsApp.class).getSession();

    if (isHeader) {
      // The icon comes first, then two spaces, so the icon is the single character the typeface
      // span covers.
      text = session.searchIcon + "  " + tag.name;
      spannableString = highlight(text, query, session.brightVioletColor);
      final int length = spannableString.length();
      // Bold spans the whole header, including the query highlight inside the title.
      spannableString.setSpan(styleSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(typefaceSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    } else if (position == 1) {
      spannableString = highlight(text, query, session.brightVioletColor);
      spannableString.removeSpan(typefaceSpan);
    } else {
      spannableString = highlight(text, query, session.brightVioletColor);
    }

    textView.setText(spannableString);
    return view;
  }

  public boolean isHeader(int position) {
    return (position == 0);
  }
}
