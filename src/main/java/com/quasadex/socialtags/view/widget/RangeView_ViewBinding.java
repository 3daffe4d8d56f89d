/*
 * Fills a RangeView's fields from its layout and resources. The seek bar and its two side labels
 * are looked up by id, and five frequency words are loaded as strings. unbind clears only the
 * three view fields and leaves the strings in place. It throws if called a second time.
 */
package com.quasadex.socialtags.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaygoo.widget.RangeSeekBar;
import com.quasadex.socialtags.R;

public final class RangeView_ViewBinding implements Unbinder {
  private RangeView target;

  public RangeView_ViewBinding(RangeView target, View source) {
    this.target = target;

    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.range_seek_bar, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.leftRangeLabel = Utils.findRequiredViewAsType(source, R.id.seek_bar_left_label, "field 'leftRangeLabel'", TextView.class);
    target.rightRangeLabel = Utils.findRequiredViewAsType(source, R.id.seek_bar_right_label, "field 'rightRangeLabel'", TextView.class);

    // The strings come from the source view's context, so they follow its locale and configuration
    // at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.rarely = res.getString(R.string.rarely);
    target.sometimes = res.getString(R.string.sometimes);
    target.usually = res.getString(R.string.usually);
    target.often = res.getString(R.string.often);
    target.always = res.getString(R.string.always);
  }

  @Override
  public void unbind() {
    RangeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangeSeekBar = null;
    target.leftRangeLabel = null;
    target.rightRangeLabel = null;
  }
}
