/*
 * Holds the paints, colors, insets and animators that draw and animate a checkable container view,
 * filled from the container's styled attributes. The constructor must call readAttributes before
 * createPaints, applyPadding and applyShadow, because those steps read the fields it sets. The
 * container forwards touch events to handleTouch, which starts press, cancel or click animations.
 * A click either toggles the checked state with an animated fill or runs the release animations
 * and calls the click listener. The progress animators drive the container's "animationProgress"
 * property, and subclasses supply drawShape and layoutShape.
 */
package com.fenlavo.view.widget.shaper;

import com.quasadex.socialtags.R;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import ui.AnimatorCallbacks;

public abstract class BaseShaper {

    /**
     * Static, so every instance shares one evaluator for all ARGB blending.
     */
    protected static final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * This listener is attached only to fillAnimator, so transition callbacks fire only for
     * animated checked changes. By then setCheckedWithAnimation has already stored the new state,
     * so isChecked() reports the state being transitioned to.
     */
    protected final AnimatorCallbacks animatorListener = new AnimatorCallbacks() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (checkedChangeListener != null) {
                checkedChangeListener.onTransitionEnd(container, isChecked());
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (checkedChangeListener != null) {
                checkedChangeListener.onTransitionStart(container, isChecked());
            }
        }
    };
    protected CheckedContainer container;
    protected Paint borderPaint, fillPaint, highlightPaint, shadowPaint;
    /**
     * colorAnimator is rebuilt on every press or release. progressAnimator and releaseAnimator are
     * built once and animate the container's "animationProgress" property, which the container
     * passes on to setProgress.
     */
    protected ObjectAnimator colorAnimator, progressAnimator, releaseAnimator;
    /**
     * Both are created lazily and then reused: fillAnimator by createFillAnimator, pulseAnimator
     * on the first startPulse.
     */
    protected ValueAnimator fillAnimator, pulseAnimator;
    protected boolean enabled;
    protected boolean borderEnabled;
    protected boolean rippleEnabled;
    protected boolean shadowEnabled;
    protected boolean checked;
    /**
     * True from ACTION_DOWN until the first UP, CANCEL or move outside bounds, so release or click
     * handling runs at most once per gesture.
     */
    protected boolean pressed;
    protected int colorDuration = 200;
    protected int progressDuration = 400;
    protected int strokeWidth;
    /**
     * Written by the progress animators through the container; the ranges set in this class run
     * between 0 and strokeWidth.
     */
    protected float progress;
    /**
     * The shadow values stay 0 unless shadowEnabled was set in attributes, so the insets then
     * depend only on strokeWidth.
     */
    protected float shadowRadius, shadowDx, shadowDy, margin, spacing;
    protected int shadowColor;
    protected int checkedColor, uncheckedColor;
    protected int pressedCheckedColor, pressedUncheckedColor;
    /**
     * startColor is the fill color captured when an animated checked change begins;
     * applyFillProgress blends from it to the target color.
     */
    protected int borderColor, startColor;
    /**
     * The container's rectangle in parent coordinates, captured on ACTION_DOWN and used to detect
     * a finger sliding off.
     */
    protected Rect bounds;
    protected CheckedContainer.OnCheckedChangeListener checkedChangeListener;
    protected View.OnClickListener clickListener;

    public BaseShaper(@NonNull CheckedContainer container, @NonNull Context context, @NonNull TypedArray a) {
        this.container = container;
        container.setFocusable(false);
        container.setClickable(true);
        // FrameLayout skips onDraw unless willNotDraw is cleared, and drawShape is only reached
        // through onDraw.
        container.setWillNotDraw(false);
        container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        readAttributes(context, a);
        createPaints();
        applyPadding();
        applyShadow();
        // Re-applies the attribute stroke width to highlightPaint, which exists only after
        // createPaints.
        setStrokeWidth(strokeWidth);

        // The range starts at 0 to 0; configureProgressAnimator or startProgressAnimation sets the
        // real range before each start.
        progressAnimator = ObjectAnimator.ofFloat(container, "animationProgress", 0, 0);
        progressAnimator.setDuration(getProgressDuration());

        // The strokeWidth-to-0 range is fixed here, so a later setStrokeWidth does not change it.
        // createClickAnimator returns this animator and startClickAnimation starts it.
        releaseAnimator = ObjectAnimator.ofFloat(container, "animationProgress", strokeWidth, 0);
        releaseAnimator.setDuration(getProgressDuration());
        container.invalidate();
    }

    private ValueAnimator getPulseAnimator() {
        if (pulseAnimator == null) {
            pulseAnimator = createPulseAnimator();
        }
        return pulseAnimator;
    }

    public boolean isBorderEnabled() {
        return borderEnabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isRippleEnabled() {
        // The pulse runs only on API 29 and above, matching the @TargetApi on createPulseAnimator.
        return rippleEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    protected abstract void drawShape(Canvas canvas);

    protected abstract void layoutShape(int width, int height, int oldWidth, int oldHeight);

    protected void handleTouch(@NonNull MotionEvent event) {
        // A disabled container ignores every action, including the UP of a press that began while
        // it was enabled.
        if (!container.isEnabled()) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bounds = new Rect(container.getLeft(), container.getTop(), container.getRight(), container.getBottom());
                pressed = true;
                startPressAnimations();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed && bounds != null) {
                    // Event coordinates are view-local, so left and top are added to compare them
                    // with bounds. Example: left 100, top 50 and a touch at x 20 give x 120,
                    // inside a bounds starting at 100.
                    int x = container.getLeft() + (int) event.getX();
                    int y = container.getTop() + (int) event.getY();
                    if (!bounds.contains(x, y)) {
                        pressed = false;
                        startCancelAnimations();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // An UP after a slide-off finds pressed false, so no click happens.
                if (pressed) {
                    pressed = false;
                    startClickAnimation();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    pressed = false;
                    startCancelAnimations();
                }
                break;
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Redraws on every animator frame because the shapes read progress in drawShape.
        container.invalidate();
    }

    public void setBorderEnabled(boolean enabled) {
        // Only stores the flag; applyCheckedState reads it to choose the border color.
        this.borderEnabled = enabled;
    }

    public void setChecked(boolean check) {
        // No animation runs, so the checked-change listener gets no transition callbacks.
        setCheckedWithAnimation(check, false);
    }

    public void setCheckedWithAnimation(boolean check, boolean animation) {
        // checked is set first so that updateCheckedState, applyCheckedState and the listener
        // callbacks all see the new state.
        this.checked = check;
        container.updateCheckedState(check);
        applyCheckedState(animation);
    }

    public void setColors(int checked, int readyTocheck, int border) {
        this.checkedColor = checked;
        this.uncheckedColor = readyTocheck;
        this.borderColor = border;
        // The fill takes the checked color whatever the current state. Alpha 75 of 255 must be set
        // after setColor, because setColor also replaces the alpha.
        fillPaint.setColor(checked);
        borderPaint.setColor(border);
        highlightPaint.setColor(checked);
        highlightPaint.setAlpha(75);
        container.invalidate();
    }

    public void setThemeColors(int primary, int backgroundColor, int border, int primaryDark, int backDark) {
        // The pressed colors are stored before setColors triggers the redraw.
        this.pressedCheckedColor = primaryDark;
        this.pressedUncheckedColor = backDark;
        setColors(primary, backgroundColor, border);
    }

    public void setOnCheckedChangeListener(CheckedContainer.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    protected ObjectAnimator configureProgressAnimator(float... values) {
        // Reuses the single progressAnimator with a new range, so a press during a release
        // restarts the same animator instead of running two at once.
        if (progressAnimator != null) {
            progressAnimator.setFloatValues(values);
        }
        return progressAnimator;
    }

    public void setStrokeWidth(int px) {
        this.strokeWidth = px;
        // Updates only the highlight paint; padding and releaseAnimator's range keep the old
        // width.
        highlightPaint.setStrokeWidth(px);
    }

    public void setShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
    }

    protected ValueAnimator createPressedColorAnimator() {
        // The previous color animator is cancelled so two animators never write fillPaint's color
        // together. Starting from the current color lets the change continue smoothly from a
        // half-finished release.
        cancelColorAnimator();
        int current = fillPaint.getColor();
        int end = isChecked() ? pressedCheckedColor : pressedUncheckedColor;
        colorAnimator = ObjectAnimator.ofObject(fillPaint, "color", argbEvaluator, current, end);
        colorAnimator.setDuration(getColorDuration());
        return colorAnimator;
    }

    protected ObjectAnimator createProgressUpAnimator() {
        // Starts from the current progress. Example: progress 2 and strokeWidth 6 animate 2 to 6.
        return configureProgressAnimator(progress, strokeWidth);
    }

    protected void startPulse() {
        if (isRippleEnabled()) {
            getPulseAnimator().start();
        }
    }

    protected void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            // Removes the pulse gradient so fillPaint's plain color shows again.
            fillPaint.setShader(null);
            container.invalidate();
        }
    }

    protected void applyCheckedState(boolean animate) {
        if (animate) {
            cancelColorAnimator();
            // The fill animator blends from this captured color to the target for the new state.
            startColor = fillPaint.getColor();
            createFillAnimator().start();
        } else {
            int color = isChecked() ? checkedColor : uncheckedColor;
            // For an instant change, the container gets the final fraction 1 so its text color
            // jumps straight to the end value.
            container.applyProgress(1);
            fillPaint.setColor(color);
        }
        if (borderEnabled) {
            // A checked shape gets border color 0, which is fully transparent, so its border
            // disappears.
            int color = isChecked() ? 0 : borderColor;
            if (borderPaint != null) {
                borderPaint.setColor(color);
            }
        }
    }

    protected void updatePulseGradient(float progress) {
        int startColor = isChecked() ? checkedColor : uncheckedColor;
        int endColor = isChecked() ? pressedCheckedColor : pressedUncheckedColor;
        // The two stops blend in opposite directions: at 0 the gradient runs base to pressed, at 1
        // pressed to base, and at 0.5 both stops are the same color.
        int blendedColorStart = (Integer) argbEvaluator.evaluate(progress, startColor, endColor);
        int blendedColorEnd = (Integer) argbEvaluator.evaluate(progress, endColor, startColor);
        float width = container.getMeasuredWidth();
        // The width is 0 before measurement, and no gradient is built then.
        if (width != 0) {
            Shader shader = new LinearGradient(0, 0, width, width / 3, new int[]{blendedColorStart, blendedColorEnd}, null, Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);
            container.invalidate();
        }
    }

    protected void startCancelAnimations() {
        // Returns progress to 0 and the fill to the resting color for the current state.
        createReleaseProgressAnimator().start();
        createReleasedColorAnimator().start();
    }

    protected void startPressAnimations() {
        createProgressUpAnimator().start();
        createPressedColorAnimator().start();
    }

    protected void startClickAnimation() {
        createClickAnimator().start();
    }

    protected void cancelColorAnimator() {
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
    }

    protected void cancelProgressAnimator() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    protected void applyFillProgress(float progress) {
        container.applyProgress(progress);
        // Called each frame by the fill animator with a 0 to 1 fraction. Example: fraction 0.5
        // sets the fill halfway between startColor and the target.
        int endColor = isChecked() ? checkedColor : uncheckedColor;
        int blendedColor = evaluateColor(progress, startColor, endColor);
        fillPaint.setColor(blendedColor);
    }

    public void setShadowLayer(float radius, float dx, float dy) {
        // Uses the stored shadowColor, which is set only when shadows were enabled in attributes.
        shadowPaint.setShadowLayer(radius, dx, dy, shadowColor);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    protected ValueAnimator createPulseAnimator() {
        // Runs 0 to 1 over 3000 ms, then reverses, forever, so the gradient sweeps back and forth
        // until stopPulse cancels it.
        ValueAnimator valueAnim = TimeAnimator.ofFloat(0.0f, 1.0f);
        valueAnim.setDuration(3000);
        valueAnim.setRepeatCount(ValueAnimator.INFINITE);
        valueAnim.setRepeatMode(ValueAnimator.REVERSE);
        valueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                updatePulseGradient(progress);
            }
        });
        return valueAnim;
    }

    protected void startProgressAnimation(long delay) {
        // A call while the animator is running is ignored. Otherwise it runs progress up to
        // strokeWidth after the delay, then down to 0.
        if (progressAnimator != null && !progressAnimator.isRunning()) {
            progressAnimator.setFloatValues(progress, strokeWidth);
            progressAnimator.setStartDelay(delay);
            progressAnimator.addListener(new AnimatorCallbacks() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    // The listener removes itself before restarting, so the downward run does not
                    // chain again.
                    progressAnimator.removeListener(this);
                    progressAnimator.setStartDelay(1);
                    progressAnimator.setFloatValues(strokeWidth, 0);
                    progressAnimator.start();
                }
            });
            progressAnimator.start();
        }
    }

    public float getProgress() {
        return progress;
    }

    protected int evaluateColor(float progress, int startColor, int endColor) {
        return (Integer) argbEvaluator.evaluate(progress, startColor, endColor);
    }

    protected float getHorizontalInset() {
        // Uses the larger of the shadow extent and the stroke width. Example: radius 4, dx 2 and
        // stroke 3 give 6.
        return Math.max(shadowRadius + Math.abs(shadowDx), strokeWidth);
    }

    protected float getVerticalInset() {
        return Math.max(shadowRadius + Math.abs(shadowDy), strokeWidth);
    }

    protected int getHorizontalPadding() {
        // Adds the margin and half the spacing, then truncates. Example: inset 6, margin 8 and
        // spacing 5 give 16.5, which becomes 16. Vertical padding leaves out spacing.
        return (int) (getHorizontalInset() + margin + spacing / 2);
    }

    protected int getVerticalPadding() {
        return (int) (getVerticalInset() + margin);
    }

    protected int getColorDuration() {
        return colorDuration;
    }

    protected int getProgressDuration() {
        return progressDuration;
    }

    protected ValueAnimator createFillAnimator() {
        // Built once, so its listeners are added only once and reuse does not stack callbacks; the
        // duration is fixed at that point.
        if (fillAnimator == null) {
            fillAnimator = ValueAnimator.ofFloat(0, 1);
            fillAnimator.setDuration(getProgressDuration());
            fillAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                           @Override
                           public void onAnimationUpdate(ValueAnimator animation) {
                               float progress = animation.getAnimatedFraction();
                               applyFillProgress(progress);
                           }
                       }
            );
            fillAnimator.addListener(animatorListener);
        }
        return fillAnimator;
    }

    protected ValueAnimator createReleasedColorAnimator() {
        cancelColorAnimator();
        int current = fillPaint.getColor();
        // Animates back to the resting color of the current state, from whatever color the fill
        // has now.
        int end = isChecked() ? checkedColor : uncheckedColor;
        colorAnimator = ObjectAnimator.ofObject(fillPaint, "color", argbEvaluator, current, end);
        colorAnimator.setDuration(getColorDuration());
        return colorAnimator;
    }

    protected ObjectAnimator createReleaseProgressAnimator() {
        // Always starts from strokeWidth, not from the current progress.
        return configureProgressAnimator(strokeWidth, 0);
    }

    /**
     * Handles the click and returns the release animator.
     * <p>
     * If the release animator exists, the running progress animation is cancelled. Then, if a
     * {@link CheckedContainer.OnCheckedChangeListener} is set, the checked state is toggled
     * with an animation. Otherwise the release animations are started and, if a click
     * listener is set, it is invoked.
     *
     * @return the release {@link ObjectAnimator}.
     */
    protected ObjectAnimator createClickAnimator() {
        if (releaseAnimator != null) {
            cancelProgressAnimator();
            if (checkedChangeListener != null) {
                setCheckedWithAnimation(!isChecked(), true);
            } else if (clickListener != null) {
                // The click listener is called only when no checked-change listener is set, after
                // the release animations have started.
                startCancelAnimations();
                clickListener.onClick(container);
            } else {
                startCancelAnimations();
            }
        }
        return releaseAnimator;
    }

    protected void readAttributes(@NonNull Context context, @NonNull TypedArray a) {
        Resources res = context.getResources();
        enabled = a.getBoolean(R.styleable.CheckedContainer_enabled, true);
        container.setEnabled(enabled);

        // margin is truncated to whole pixels, while spacing keeps its fractional value.
        strokeWidth = (int) a.getDimension(R.styleable.CheckedContainer_strokeWidth, res.getDimension(R.dimen.stroke_width));
        margin = (int) a.getDimension(R.styleable.CheckedContainer_margin, res.getDimension(R.dimen.margin));
        spacing = a.getDimension(R.styleable.CheckedContainer_spacing, res.getDimension(R.dimen.spacing));

        shadowEnabled = a.getBoolean(R.styleable.CheckedContainer_shadowEnabled, false);
        rippleEnabled = a.getBoolean(R.styleable.CheckedContainer_rippleEnabled, false);

        // With shadows off, the shadow fields and color stay 0.
        if (shadowEnabled) {
            shadowDx = a.getDimension(R.styleable.CheckedContainer_shadowDx, res.getDimension(R.dimen.shadow_dx));
            shadowDy = a.getDimension(R.styleable.CheckedContainer_shadowDy, res.getDimension(R.dimen.shadow_dy));
            shadowRadius = a.getDimension(R.styleable.CheckedContainer_shadowRadius, res.getDimension(R.dimen.shadow_radius));
            shadowColor = a.getColor(R.styleable.CheckedContainer_shadowColor,
                    res.getColor(R.color.shadow));
        }

        borderEnabled = a.getBoolean(R.styleable.CheckedContainer_borderEnabled, false);
        if (borderEnabled) {
            borderColor = a.getColor(R.styleable.CheckedContainer_borderColor,
                    res.getColor(R.color.border));
        }

        // The fill colors are always read, whatever the shadow and border flags are.
        checkedColor = a.getColor(R.styleable.CheckedContainer_checkedColor,
                res.getColor(R.color.checked));
        uncheckedColor = a.getColor(R.styleable.CheckedContainer_uncheckedColor,
                res.getColor(R.color.unchecked));

        pressedCheckedColor = a.getColor(R.styleable.CheckedContainer_pressedCheckedColor,
                res.getColor(R.color.pressed_checked));
        pressedUncheckedColor = a.getColor(R.styleable.CheckedContainer_pressedUncheckedColor,
                res.getColor(R.color.pressed_unchecked));
    }

    protected void applyPadding() {
        int h = getHorizontalPadding();
        int v = getVerticalPadding();
        // Padding is the same on opposite sides, so child views sit inside the inset left for the
        // shadow and stroke.
        container.setPadding(h, v, h, v);
    }

    protected void createPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        borderPaint.setStyle(Paint.Style.STROKE);
        // The border stroke uses margin, not strokeWidth.
        borderPaint.setStrokeWidth(margin);
        borderPaint.setColor(borderColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(checkedColor);

        // The highlight stroke width is set later by setStrokeWidth in the constructor.
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(checkedColor);
        highlightPaint.setAlpha(75);
    }

    protected void applyShadow() {
        if (isShadowEnabled()) {
            setShadowLayer(shadowRadius, shadowDx, shadowDy);
        }
    }
}
