/*
 * Draws a TextView over a filled circle with a border, a drop shadow and a translucent press ring,
 * and swaps text and colors between a checked and an unchecked state. Geometry comes from
 * onSizeChanged, and onDraw paints shadow, ring, fill and border before the text. Touch events
 * start ObjectAnimators on the animationProgress property, which is the ring's stroke width; a
 * release toggles the state only when a CheckedChangeListener is set. State changes go through
 * setCheckedState and updateText, which choose the text for the state and set colors either at
 * once or through a 400 ms colour animation whose start and end notify the listener.
 */
package com.fenlavo.common.view.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ui.AnimatorCallbacks;

import app.helper.IconFont;

import com.quasadex.socialtags.R;

/** A TextView drawn as a circle which animates when toggling between checked and unchecked state. */
@Deprecated
public class CircleCheckBox extends TextView {

    protected Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Current ring stroke width in pixels; the ObjectAnimators set it by the property name
     * animationProgress, so setAnimationProgress must keep that exact name.
     */
    protected float animationProgress;
    /**
     * Pressed ring width in pixels: 8dp by default, overridden by the pressedRingWidth attribute
     * or setPressedRingWidth.
     */
    protected int ringWidth;
    /**
     * outerRadius minus ringWidth, recomputed only in updateGeometry.
     */
    protected int innerRadius;
    protected int centerX;
    protected int centerY;
    protected int outerRadius;

    private int checkedColor = Color.BLACK;
    /**
     * Starts at 0, a fully transparent color, until applyStyle or a setColors call sets it.
     */
    private int uncheckedColor;
    private int uncheckedBorderColor = Color.GRAY;
    private float strokeWidth;

    /**
     * Text shown when checked; secondaryText is shown when unchecked.
     */
    protected String primaryText = "";
    protected String secondaryText = "";

    /**
     * Extra line appended to the checked text, stored with a leading newline or empty;
     * tertiaryLine plays the same role for the unchecked text.
     */
    protected String secondaryLine = "";
    protected String tertiaryLine = "";

    /**
     * Chooses the span size in updateText and the extra line spacing in applyStyle.
     */
    private int lineCount;

    /**
     * Last value passed to setCheckedState; when false, updateColors shows the unchecked look
     * whatever the state and leaves the border alone, and setCheckedState skips text updates.
     */
    private boolean animateChanges = true;
    /**
     * When false the fill stays at checkedColor and only the text color changes.
     */
    private boolean changeBackgroundColor = true;

    /**
     * Padding pieces read in readAttributes and combined in init.
     */
    private float basePadding;
    private float paddingX;
    private float paddingY;

    private boolean checked;

    private boolean shadowEnabled = true;
    private boolean borderEnabled = true;

    /**
     * Animates the ring on press and cancel; its start and end values are set just before each
     * start.
     */
    private ObjectAnimator uncheckAnimator;
    /**
     * Shrinks the ring from ringWidth to 0 on release; its range is fixed in init.
     */
    private ObjectAnimator checkAnimator;
    /**
     * Created on the first animated color update and reused afterwards.
     */
    private ValueAnimator colorAnimator;
    private CheckedChangeListener checkedListener;
    private ClickListener clickListener;

// ////////////////////////////////////////////
// Constructors
// ////////////////////////////////////////////

    public CircleCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

// ////////////////////////////////////////////
// UI methods
// ////////////////////////////////////////////

    private int blendColor(int from, int to, float ratio) {
        // Linear interpolation per RGB channel; alpha is dropped and the result is opaque, so a
        // transparent color blends as black. Example: from black to white at ratio 0.5 gives 127.5
        // per channel, truncated to 127.
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }

// ////////////////////////////////////////////
// Utils
// ////////////////////////////////////////////

    public void setChecked(boolean checked) {
        // Only stores the flag: no redraw, text change or listener call; setCheckedState does
        // those.
        this.checked = checked;
    }

    /**
     * Called from init only; makes the ring and fill use color, with the ring at alpha 75 of 255.
     */
    private void setColor(int color) {
        this.checkedColor = color;
        borderPaint.setColor(uncheckedBorderColor);
        fillPaint.setColor(checkedColor);
        ringPaint.setColor(checkedColor);
        ringPaint.setAlpha(75);
        invalidate();
    }

// ////////////////////////////////////////////
// @Methods
// ////////////////////////////////////////////

    protected void updateColors(boolean animate) {
        // With background changes off, the fill is pinned to checkedColor before either path runs.
        if (fillPaint != null && !changeBackgroundColor) {
            fillPaint.setColor(checkedColor);
        }
        if (animate) {
            if (colorAnimator == null) {
                colorAnimator = ValueAnimator.ofFloat(0, 1);
                colorAnimator.setDuration(400);
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The state is read on each frame, so the reused animator always heads
                        // toward the current state: when checked, text fades from checkedColor to
                        // uncheckedColor while the fill fades the other way, ending at the same
                        // colors as the non-animated path.
                        final float fraction = animation.getAnimatedFraction();

                        int checkColor = isChecked() ? checkedColor : uncheckedColor;
                        int unCheckColor = isChecked() ? uncheckedColor : checkedColor;

                        final int textColor = blendColor(checkColor, unCheckColor, fraction);
                        setTextColor(textColor);
                        if (fillPaint != null && changeBackgroundColor) {
                            int color = blendColor(unCheckColor, checkColor, fraction);
                            fillPaint.setColor(color);
                        }
                    }
                });
                // Attaches the listener that reports onCheckedChanging at start and
                // onCheckedChanged at end; only this animator carries it, so color updates without
                // animation do not notify by themselves.
                colorAnimator.addListener(animatorListener);
            }
            colorAnimator.start();
        } else {
            // Without animateChanges the unchecked look is used whatever the state: fill
            // uncheckedColor, text checkedColor.
            int backColor = uncheckedColor;
            int textColor = checkedColor;
            if (animateChanges) {
                backColor = isChecked() ? checkedColor : uncheckedColor;
                textColor = isChecked() ? uncheckedColor : checkedColor;
            }
            setTextColor(textColor);
            if (fillPaint != null && changeBackgroundColor) {
                fillPaint.setColor(backColor);
            }
        }

        // The border follows the state only when both the border and animateChanges are on;
        // otherwise it keeps its previous color.
        if (borderEnabled && animateChanges) {
            int borderColor = isChecked() ? checkedColor : uncheckedBorderColor;
            if (borderPaint != null) borderPaint.setColor(borderColor);
        }
    }

// ////////////////////////////////////////////
// Methods
// ////////////////////////////////////////////

    public void setShadowLayer(float radius, float dx, float dy) {
        // Arguments are in dp and scaled by density; at density 2, init's 4, 0, 3 become an 8 px
        // blur and a 6 px downward offset.
        final float density = getResources().getDisplayMetrics().density;
        final int color = Color.GRAY;
        shadowPaint.setShadowLayer(radius * density, dx * density, dy * density, color);
    }

    /** Get play animation progress. */
    public float getAnimationProgress() {
        return animationProgress;
    }

    /** Get normal typeface that will be apply on text views. */
    protected Typeface getDefaultTypeface() {
        return IconFont.getTypeface();
    }

    protected void updateGeometry(int w, int h, int oldW, int oldH) {
        // Example: a 100 by 80 view gives center 50,40, outerRadius 40 and, with ringWidth 16,
        // innerRadius 24. Later ringWidth changes are not reflected until the next size change.
        centerX = w / 2;
        centerY = h / 2;
        outerRadius = Math.min(w, h) / 2;
        innerRadius = outerRadius - ringWidth;
    }

    /** Update text and color when toggling check and uncheck state. */
    public void updateText(boolean checked, boolean animateColor) {
        // The base text for the state gets its extra line appended; if a base text is null the
        // concatenation still runs, but setText is skipped below and the old text stays.
        String text = checked ? primaryText + secondaryLine
                :  secondaryText + tertiaryLine;

        // Colors are updated before the text, even when the text ends up unchanged.
        updateColors(animateColor);

        if (primaryText != null && secondaryText != null) {
            SpannableString spannableString = new SpannableString(text);
            // The smaller size covers the appended line from its newline to the end and is applied
            // only when both extra lines are present. Example: primaryText A with secondaryLine
            // newline plus B gives a three-character text with the span over indices 1 to 3 at
            // 0.8, or at 0.5 when lineCount is above 1.
            float relativeSize = 0.8f;
            if (lineCount > 1)
                relativeSize = 0.5f;
            if (!secondaryLine.isEmpty() && !tertiaryLine.isEmpty())
                spannableString.setSpan(new RelativeSizeSpan(relativeSize),
                        checked ? primaryText.length() : secondaryText.length(),
                        text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        }
    }

    public void drawRing(Canvas canvas) {
        // Stroke width follows the animated progress on each frame, overriding the width set by
        // setPressedRingWidth.
        ringPaint.setStrokeWidth(animationProgress);

        if (shadowEnabled) {
            canvas.drawCircle(centerX,
                    centerY,
                    outerRadius - ringWidth - 1,
                    shadowPaint);
        }

        // A stroke is centred on its radius, so this ring covers innerRadius - 1 to innerRadius +
        // progress - 1; with innerRadius 24 and progress 16 it spans 23 to 39, just inside an
        // outerRadius of 40.
        canvas.drawCircle(centerX,
                centerY,
                innerRadius + animationProgress / 2F - 1,
                ringPaint);

        // The fill is drawn after the ring so it covers the ring's inner edge, and the border on
        // the same radius outlines it.
        canvas.drawCircle(centerX,
                centerY,
                outerRadius - ringWidth,
                fillPaint);

        if (borderEnabled) {
            canvas.drawCircle(centerX, centerY, outerRadius - ringWidth, borderPaint);
        }
    }

    /**
     * Overridable hook used by readAttributes; it passes no default style attribute or resource,
     * so only values on the view and in the theme apply.
     */
    protected TypedArray obtainStyledAttributes(Context context, AttributeSet attrs, int[] attributes) {
        return context.obtainStyledAttributes(attrs, attributes, 0, 0);
    }

// /////////////////////////////////////////////
// Animation
// /////////////////////////////////////////////

    public final ObjectAnimator startReleaseAnimation() {
        // checkAnimator is created in init, so after construction this branch runs on every
        // release. The state flips only when a CheckedChangeListener is set, using the stored
        // animateChanges and an animated color change; the ClickListener fires on each release
        // either way.
        if (checkAnimator != null) {
            if (checkedListener != null)
                setCheckedState(!isChecked(), animateChanges, true);
            if (uncheckAnimator != null) {
                // Stops a press animation that may still be growing the ring, so the returned
                // release animation alone drives animationProgress.
                uncheckAnimator.cancel();
            }
            if (clickListener != null) {
                clickListener.onClick(CircleCheckBox.this);
            }
        }
        return checkAnimator;
    }

    public final ObjectAnimator startPressAnimation() {
        // Grows the ring from wherever it currently is, so a quick re-press continues instead of
        // jumping back to 0.
        if (uncheckAnimator != null) uncheckAnimator.setFloatValues(animationProgress, ringWidth);
        return uncheckAnimator;
    }

    public final ObjectAnimator startCancelAnimation() {
        // Always shrinks from the full ringWidth, even if the press animation had not reached it
        // yet.
        if (uncheckAnimator != null) uncheckAnimator.setFloatValues(ringWidth, 0F);
        return uncheckAnimator;
    }

    protected void init(Context context, AttributeSet attrs) {
        // Clickable so TextView's own touch handling, called at the end of onTouchEvent, treats
        // taps as clicks.
        setFocusable(false);
        setClickable(true);

        final float density = getResources().getDisplayMetrics().density;

        borderPaint.setStyle(Paint.Style.STROKE);
        strokeWidth = 1.5f * density;
        borderPaint.setStrokeWidth(strokeWidth);

        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint.setStyle(Paint.Style.STROKE);

        // Paint shadow layers on shapes other than text need software rendering on older
        // hardware-accelerated devices, hence the software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setShadowLayer(4F, 0F, 3F);

        // 8dp converted to pixels, for example 24 px at density 3.
        ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8F,
                getResources().getDisplayMetrics());

        int checkColor = Color.BLACK;
        if (attrs != null) {
            // Attribute values override the defaults; the TypedArray is recycled right after
            // reading.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleCheckBox);
            checkColor = a.getColor(R.styleable.CircleCheckBox_checkColor, Color.BLACK);
            ringWidth = (int) a.getDimension(R.styleable.CircleCheckBox_pressedRingWidth, ringWidth);
            a.recycle();
        }
        // setColor draws fill and ring in checkColor; setPressedRingWidth keeps ringPaint's width
        // in step with the possibly overridden ringWidth.
        setColor(checkColor);
        setPressedRingWidth(ringWidth);

        // Both animators drive animationProgress by property name; uncheckAnimator starts at 0 to
        // 0 and gets its range from startPressAnimation or startCancelAnimation before each start,
        // while checkAnimator's range uses ringWidth as it is at this point.
        uncheckAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0f, 0f);
        uncheckAnimator.setDuration(400);
        checkAnimator = ObjectAnimator.ofFloat(this, "animationProgress", ringWidth, 0f);
        checkAnimator.setDuration(400);

        // Runs even when attrs is null, so basePadding and the offsets still get values from the
        // theme or resource defaults.
        readAttributes(context, attrs);

        // Offsets add to the base padding by absolute value and are mirrored on both sides:
        // basePadding 12 px with offsetX -4 gives 16 px left and right.
        final int leftPadding = (int) (basePadding + Math.abs(paddingX));
        final int verticalPadding = (int) (basePadding + Math.abs(paddingY));
        setPadding(leftPadding, verticalPadding, leftPadding, verticalPadding);
    }

    public void setCompactStyle(String tag, String text, float textSize, int popupColor, int uncheckedBorderColor) {
        // Single-text form: no extra lines and lineCount 0, so no size span and no extra line
        // spacing.
        setStyle(tag, text, null, null, textSize, 0, popupColor, uncheckedBorderColor);
    }

    public void setStyle(String tag,
                         String text,
                         String text2,
                         String text3,
                         float textSize,
                         int lineCount,
                         int popupColor,
                         int uncheckedBorderColor) {
        // Argument order differs from applyStyle: the uncheckedBorderColor given here is applied
        // as uncheckedColor, and popupColor fills both the checked color and the unchecked border
        // color.
        applyStyle(tag, text, text2, text3, textSize, lineCount, popupColor, uncheckedBorderColor, popupColor);
    }

    public void setTextValues(String text) {
        // The same text for both states, so toggling changes only colors.
        setTexts(text, text, null, null);
    }

    /* Setter */

    /**
     * Set ring width for the pressed state.
     */
    public void setPressedRingWidth(int pressedRingWidth) {
        // innerRadius is not recomputed until the next size change, and checkAnimator keeps the
        // range it got in init.
        this.ringWidth = pressedRingWidth;
        ringPaint.setStrokeWidth(pressedRingWidth);
    }

    /**
     * Handle events but only when component is not disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views skip the animations but still pass the event on to TextView's handling.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each start method sets up and returns an animator that is started here; all
                    // are non-null after init.
                    startPressAnimation().start();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    startCancelAnimation().start();
                    break;
                case MotionEvent.ACTION_UP:
                    startReleaseAnimation().start();
                    break;
            }
        }
        // TextView's handling still runs so the pressed state and View click listeners keep
        // working.
        return super.onTouchEvent(event);
    }

// //////////////////////////////////////////
// Methods
// //////////////////////////////////////////

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first so the text from super.onDraw stays on top of the circle.
        drawRing(canvas);
        super.onDraw(canvas);
    }

    /**
     * To align circles center points.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateGeometry(w, h, oldw, oldh);
    }

// ////////////////////////////////////////////
// Style & text values
// ////////////////////////////////////////////

    /**
     * Change colors and text value.
     */
    public void applyStyle(String tag,
                           String text,
                           String text2,
                           String text3,
                           float textSize,
                           int lineCount,
                           int popupColor,
                           int uncheckedColor,
                           int uncheckedBorderColor) {
        // popupColor becomes the checked color, used for the fill, the ring at alpha 75 and the
        // border when checked.
        this.checkedColor = popupColor;
        this.uncheckedColor = uncheckedColor;
        this.uncheckedBorderColor = uncheckedBorderColor;
        this.lineCount = lineCount;

        fillPaint.setColor(checkedColor);
        borderPaint.setColor(uncheckedBorderColor);
        ringPaint.setColor(checkedColor);
        ringPaint.setAlpha(75);

        // textSize is in sp, the unit of the one-argument setTextSize.
        setTextSize(textSize);
        // setTexts also refreshes text colors without animation, so the colors set above take
        // effect now.
        setTexts(tag, text, text2, text3);
        // Adds lineCount dp of extra spacing between lines with multiplier 1; lineCount 2 at
        // density 3 adds 6 px.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineCount, getResources().getDisplayMetrics()), 1);
        invalidate();
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = obtainStyledAttributes(context, attrs, R.styleable.CircleCheckBoxStyle);

        if (a == null) {
            return;
        }

        try {
            basePadding = a.getDimension(
                    R.styleable.CircleCheckBoxStyle_size,
                    getResources().getDimension(R.dimen.circle_check_box_size));
            basePadding = a.getDimension(R.styleable.CircleCheckBoxStyle_padding,
                    getResources().getDimension(R.dimen.circle_check_box_padding));
            // Offsets may be negative; init uses their absolute values.
            paddingX = a.getDimension(R.styleable.CircleCheckBoxStyle_offsetX, 0);
            paddingY = a.getDimension(R.styleable.CircleCheckBoxStyle_offsetY, 0);
            // the color attributes are read but not applied
            a.getColor(R.styleable.CircleCheckBoxStyle_checkedColor, getResources().getColor(R.color.circle_check_box_checked));
            a.getColor(R.styleable.CircleCheckBoxStyle_uncheckedColor, getResources().getColor(R.color.circle_check_box_unchecked));
        } finally {
            // Recycled in finally so the array is released even if a lookup throws.
            a.recycle();
        }
    }

    /** On check changed listener. */

    public interface CheckedChangeListener {
        void onCheckedChanged(CircleCheckBox circleCheckBox, boolean checked);
        void onCheckedChanging(CircleCheckBox circleCheckBox, boolean checked);
    }

    /**
     * Lets callers implement only onCheckedChanged; onCheckedChanging does nothing.
     */
    public static abstract class EmptyCheckedChangeListener implements CheckedChangeListener {
        @Override
        public void onCheckedChanging(CircleCheckBox circleCheckBox, boolean checked) {
        }
    }

    /**
     * Called on every enabled release, whether or not the state toggled.
     */
    public interface ClickListener {
        void onClick(CircleCheckBox checkBox);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Setter the animators reach through the animationProgress property name; invalidating here
     * redraws the ring on each frame.
     */
    public void setAnimationProgress(float v) {
        this.animationProgress = v;
        invalidate();
    }

    /**
     * Takes effect at the next draw or color update; no redraw is requested here.
     */
    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public void setChangeBackgroundColor(boolean changeBackgroundColor) {
        this.changeBackgroundColor = changeBackgroundColor;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled views are drawn at 40 % opacity.
        setAlpha(enabled ? 1.0f : 0.4f);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        // Setting one also enables toggling on release in startReleaseAnimation; null turns
        // toggling off.
        this.checkedListener = listener;
    }

    public void setOnClickListener(ClickListener listener) {
        // Separate from View.OnClickListener: called with this check box on each enabled release.
        this.clickListener = listener;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    /** Set check state, update texts without color animation and notify the checked listener. */
    public void setCheckedWithAnimation(boolean checked) {
        // Colors change at once, then the listener is told synchronously, onCheckedChanging before
        // onCheckedChanged; the null animator is accepted because the callbacks do not read it.
        setCheckedState(checked, true, false);
        animatorListener.onAnimationStart(null);
        animatorListener.onAnimationEnd(null);
    }

    /** Set check state without play uncheck animation. */
    public void setCheckedState(boolean checked, boolean animateChanges, boolean animateColors) {
        setChecked(checked);
        this.animateChanges = animateChanges;
        // animateChanges both gates this update and is remembered for later color updates and
        // releases.
        if (animateChanges) updateText(checked, animateColors);
    }

    public void setColors(int checkedColor, int uncheckedColor) {
        // The unchecked border uses the checked color.
        setColorsWithBorder(checkedColor, uncheckedColor, checkedColor);
    }

    public void setColorsWithBorder(int checkedColor, int uncheckedColor, int uncheckedBorderColor) {
        this.checkedColor = checkedColor;
        this.uncheckedColor = uncheckedColor;
        this.uncheckedBorderColor = uncheckedBorderColor;
        // The paints change now, but the text color only follows at the next updateText.
        fillPaint.setColor(checkedColor);
        borderPaint.setColor(uncheckedBorderColor);
        ringPaint.setColor(checkedColor);
        ringPaint.setAlpha(75);
        invalidate();
    }

    /** Set the texts for the checked and unchecked states. */
    public void setTexts(String tag, String setup, String text, String text1) {
        storeTexts(tag, setup, text, text1);
        Typeface typeface = getDefaultTypeface();
        if (typeface != null)
            setTypeface(typeface);
        // Refreshes the text for the current state with an immediate color update.
        updateText(isChecked(), false);
    }

    /** Store the texts; non-empty extra lines get a leading line break. */
    private void storeTexts(String tag, String setup, String text, String text1) {
        primaryText = tag;
        secondaryText = setup;
        // Example: B is stored as a newline followed by B, while null or empty becomes empty,
        // which turns off the size span in updateText.
        secondaryLine = (text != null) && !text.isEmpty() ? "\n" + text : "";
        tertiaryLine = (text1 != null) && !text1.isEmpty() ? "\n" + text1 : "";
    }

    /**
     * Attached only to colorAnimator; reports the state read when the animation starts and when it
     * ends.
     */
    private AnimatorCallbacks animatorListener = new AnimatorCallbacks() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (checkedListener != null) {
                checkedListener.onCheckedChanging(CircleCheckBox.this, isChecked());
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(CircleCheckBox.this, isChecked());
            }
        }
    };

}
