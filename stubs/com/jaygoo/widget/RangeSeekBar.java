// Stand-in for RangeSeekBar (com.jaygoo.widget, JitPack only, no registry here serves it): a small
// working two-thumb range slider written from the app's calls. It draws a track, the chosen range,
// step marks, the thumbs and their indicator texts; a drag moves the nearer thumb and reports the
// range to its OnRangeChangedListener, as do the setters (isFromUser false).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class RangeSeekBar extends View {

    /** setSeekBarMode: one thumb (the left one) or two. */
    private static final int MODE_SINGLE = 1;

    private final SeekBar leftSeekBar;
    private final SeekBar rightSeekBar;
    private final List<Drawable> steps = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue = 0f;
    private float maxValue = 100f;
    private int seekBarMode = 2;
    private boolean enableThumbOverlap;
    private OnRangeChangedListener listener;
    private SeekBar touched;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftSeekBar = new SeekBar(this, dp(26));
        rightSeekBar = new SeekBar(this, dp(26));
        leftSeekBar.value = minValue;
        rightSeekBar.value = maxValue;
        TypedValue accent = new TypedValue();
        boolean hasAccent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        rangePaint.setColor(hasAccent && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT ? accent.data : 0xFF3F51B5);
        rangePaint.setStrokeWidth(dp(4));
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0xFFBDBDBD);
        trackPaint.setStrokeWidth(dp(4));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFF424242);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setSeekBarMode(int seekBarMode) {
        this.seekBarMode = seekBarMode;
        invalidate();
    }

    public void setEnableThumbOverlap(boolean enableThumbOverlap) {
        this.enableThumbOverlap = enableThumbOverlap;
    }

    /** One mark per drawable, spread evenly from the start of the track to its end. */
    public void setStepsDrawable(List<Integer> drawableIds) {
        steps.clear();
        for (Integer id : drawableIds) {
            steps.add(ContextCompat.getDrawable(getContext(), id));
        }
        invalidate();
    }

    /** The bounds of both values; the thumbs are moved inside them. */
    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        setProgress(leftSeekBar.value, rightSeekBar.value);
    }

    public void setProgress(float leftValue, float rightValue) {
        leftSeekBar.value = clamp(leftValue, minValue, maxValue);
        rightSeekBar.value = clamp(rightValue, leftSeekBar.value, maxValue);
        invalidate();
        notifyChanged(false);
    }

    public void setProgressRight(int rightValue) {
        setProgress(leftSeekBar.value, rightValue);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private void notifyChanged(boolean isFromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.value, rightSeekBar.value, isFromUser);
        }
    }

    private int thumbWidth() {
        return Math.max(leftSeekBar.getThumbWidth(), rightSeekBar.getThumbWidth());
    }

    private int thumbHeight() {
        return Math.max(leftSeekBar.getThumbHeight(), rightSeekBar.getThumbHeight());
    }

    private float textHeight() {
        return textPaint.getTextSize() + dp(4);
    }

    private float trackStart() {
        return getPaddingLeft() + thumbWidth() / 2f;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbWidth() / 2f;
    }

    private float xOf(float value) {
        float span = maxValue - minValue;
        return trackStart() + (span == 0 ? 0 : (value - minValue) / span) * (trackEnd() - trackStart());
    }

    private float valueAt(float x) {
        float length = trackEnd() - trackStart();
        float fraction = length <= 0 ? 0 : clamp((x - trackStart()) / length, 0f, 1f);
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(dp(240) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(getPaddingTop() + textHeight() + thumbHeight() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getPaddingTop() + textHeight() + thumbHeight() / 2f;
        canvas.drawLine(trackStart(), centerY, trackEnd(), centerY, trackPaint);
        boolean single = seekBarMode == MODE_SINGLE;
        float rangeStart = single ? trackStart() : xOf(leftSeekBar.value);
        float rangeEnd = xOf(single ? leftSeekBar.value : rightSeekBar.value);
        canvas.drawLine(rangeStart, centerY, rangeEnd, centerY, rangePaint);
        int stepSize = dp(10);
        for (int i = 0; i < steps.size(); i++) {
            Drawable step = steps.get(i);
            float x = steps.size() == 1 ? trackStart() : trackStart() + i * (trackEnd() - trackStart()) / (steps.size() - 1);
            if (step != null) {
                step.setBounds(Math.round(x - stepSize / 2f), Math.round(centerY - stepSize / 2f),
                        Math.round(x + stepSize / 2f), Math.round(centerY + stepSize / 2f));
                step.draw(canvas);
            }
        }
        drawThumb(canvas, leftSeekBar, centerY);
        if (!single) {
            drawThumb(canvas, rightSeekBar, centerY);
        }
    }

    private void drawThumb(Canvas canvas, SeekBar seekBar, float centerY) {
        float x = xOf(seekBar.value);
        Drawable thumb = seekBar.getThumbDrawable();
        if (thumb != null) {
            thumb.setBounds(Math.round(x - seekBar.getThumbWidth() / 2f), Math.round(centerY - seekBar.getThumbHeight() / 2f),
                    Math.round(x + seekBar.getThumbWidth() / 2f), Math.round(centerY + seekBar.getThumbHeight() / 2f));
            thumb.draw(canvas);
        } else {
            canvas.drawCircle(x, centerY, seekBar.getThumbWidth() / 2f, rangePaint);
        }
        if (seekBar.getIndicatorText() != null) {
            canvas.drawText(seekBar.getIndicatorText(), x, getPaddingTop() + textPaint.getTextSize(), textPaint);
        }
    }

    /** The thumb a touch at x takes: the nearer one; between overlapping thumbs, the side it lies on. */
    private SeekBar thumbAt(float x) {
        if (seekBarMode == MODE_SINGLE) {
            return leftSeekBar;
        }
        float toLeft = Math.abs(x - xOf(leftSeekBar.value));
        float toRight = Math.abs(x - xOf(rightSeekBar.value));
        if (toLeft != toRight) {
            return toLeft < toRight ? leftSeekBar : rightSeekBar;
        }
        if (x != xOf(leftSeekBar.value)) {
            return x < xOf(leftSeekBar.value) ? leftSeekBar : rightSeekBar;
        }
        return leftSeekBar.value >= maxValue ? leftSeekBar : rightSeekBar;
    }

    private void moveTouched(float x) {
        float value = valueAt(x);
        float gap = enableThumbOverlap ? 0f : Math.abs(valueAt(trackStart() + thumbWidth()) - minValue);
        if (touched == leftSeekBar && seekBarMode != MODE_SINGLE) {
            leftSeekBar.value = Math.max(minValue, Math.min(value, rightSeekBar.value - gap));
        } else if (touched == leftSeekBar) {
            leftSeekBar.value = value;
        } else {
            rightSeekBar.value = Math.min(maxValue, Math.max(value, leftSeekBar.value + gap));
        }
        invalidate();
        notifyChanged(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = thumbAt(event.getX());
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touched == leftSeekBar);
                }
                moveTouched(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched != null) {
                    moveTouched(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touched != null) {
                    boolean isLeft = touched == leftSeekBar;
                    touched = null;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, isLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
