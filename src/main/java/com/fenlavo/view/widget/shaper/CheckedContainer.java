/*
 * A FrameLayout that passes drawing, sizing, touch and checked state to a BaseShaper chosen by the
 * "shape" attribute. The constructor builds the shaper first, and the shaper's constructor
 * configures this view. It then calls the initViews and initAttributes hooks that subclasses
 * override. Attaching to a window starts the pulse and detaching stops it. The animationProgress
 * getter and setter form the property that the shaper's ObjectAnimators animate by name.
 */
package com.fenlavo.view.widget.shaper;

import com.quasadex.socialtags.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import shapes.CircleShaper;
import shapes.OvalShaper;
import shapes.SquareShaper;
import shapes.TeardropShaper;

public class CheckedContainer extends FrameLayout {

    public final BaseShaper shaper;

    public CheckedContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The shaper field is still null while the shaper's constructor runs, so that constructor
        // must not call methods here that use shaper.
        shaper = createShaper(context, attrs);
        initViews(context);
        initAttributes(context, attrs);
    }

    public final void startAnimation(long delay) {
        shaper.startProgressAnimation(delay);
    }

    protected int blendColor(float progress, int startColor, int endColor) {
        return shaper.evaluateColor(progress, startColor, endColor);
    }

    protected BaseShaper createShaper(Context context, AttributeSet attrs) {
        BaseShaper shaper = null;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckedContainer);
        if (a != null) {
            try {
                // 0 (square) is the default. A value outside 0 to 3 leaves shaper null and causes
                // the exception below.
                int coreShape = a.getInt(R.styleable.CheckedContainer_shape, 0);
                switch (coreShape) {
                    case 0:
                        shaper = new SquareShaper(this, context, a);
                        break;
                    case 1:
                        shaper = new CircleShaper(this, context, a);
                        break;
                    case 2:
                        shaper = new OvalShaper(this, context, a);
                        break;
                    case 3:
                        shaper = new TeardropShaper(this, context, a);
                        break;
                }
            } finally {
                // The array is recycled once the shaper's constructor has read it, so the shaper
                // must not keep it.
                a.recycle();
            }
        }
        if (shaper == null) {
            throw new Resources.NotFoundException("BaseShaper style is not available");
        }
        return shaper;
    }

    protected void initViews(@NonNull Context context) {
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
    }

    public boolean isChecked() {
        return shaper.isChecked();
    }

    /**
     * Updates the state based on the checked state.
     */
    public void updateCheckedState(boolean checked) {
    }

    /**
     * This getter and setAnimationProgress are found by name by ObjectAnimators targeting
     * "animationProgress".
     */
    public float getAnimationProgress() {
        return shaper.getProgress();
    }

    /**
     * Hook that receives the fill fraction from 0 to 1 on each animated frame, or 1 for an instant
     * change; it does nothing here.
     */
    public void applyProgress(float progress) {
    }

    public void setCheckedAnimated(boolean checked, boolean animation) {
        shaper.setCheckedWithAnimation(checked, animation);
    }

    public void setThemeColors(int primary, int backgroundColor, int borderColor, int primaryDark, int backDark) {
        shaper.setThemeColors(primary, backgroundColor, borderColor, primaryDark, backDark);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shaper.startPulse();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shaper.stopPulse();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        shaper.drawShape(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        shaper.layoutShape(width, height, oldWidth, oldHeight);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        shaper.handleTouch(event);
        // Every event is consumed so the whole gesture stays with this view; clicks are produced
        // by the shaper, not by standard View click handling.
        return true;
    }

    public void setAnimationProgress(float progress) {
        shaper.setProgress(progress);
    }

    public void setBorderEnabled(boolean enabled) {
        shaper.setBorderEnabled(enabled);
    }

    public void setChecked(boolean check) {
        shaper.setChecked(check);
    }

    /**
     * Sets the enabled state of the container and controls the opacity accordingly.
     * When enabled is {@code true}, the container's alpha is set to fully opaque (1.0),
     * indicating it is active and interactive. When enabled is {@code false}, the alpha
     * is set to semi-transparent (0.4), indicating it is disabled and non-interactive.
     *
     * @param enable {@code true} to enable the container and set full opacity, {@code false}
     *               to disable the container and set reduced opacity.
     */
    public void setEnabledWithAlpha(boolean enable) {
        super.setEnabled(enable);
        setAlpha(enable ? 1 : 0.4f);
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        shaper.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // The listener goes to the shaper instead of the View, so it is called from the shaper's
        // click logic.
        shaper.setClickListener(listener);
    }

    public void setPressedFocus(int focus) {
        // Changes only the shaper's stroke width, which sets the highlight width and the upper end
        // of future press animations.
        shaper.setStrokeWidth(focus);
    }

    public void setShadowEnabled(boolean enabled) {
        shaper.setShadowEnabled(enabled);
    }

    /**
     * Callbacks come only from animated checked changes, with the state being transitioned to.
     */
    public interface OnCheckedChangeListener {

        void onTransitionStart(CheckedContainer container, boolean checked);

        void onTransitionEnd(CheckedContainer container, boolean checked);
    }

    /**
     * Setting this no-op listener still makes clicks toggle the checked state, because the shaper
     * only checks that a listener is non-null.
     */
    public static class EmptyCheckedChangeListener implements OnCheckedChangeListener {

        @Override
        public void onTransitionStart(CheckedContainer container, boolean checked) {
        }

        @Override
        public void onTransitionEnd(CheckedContainer container, boolean checked) {
        }
    }
}
