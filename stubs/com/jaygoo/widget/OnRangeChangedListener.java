// Stand-in for RangeSeekBar (com.jaygoo.widget, JitPack only, no registry here serves it):
// OnRangeChangedListener. See RangeSeekBar.
package com.jaygoo.widget;

/** Told when the thumbs move, by touch (isFromUser) or by a setter. */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
