package ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * View animations of the app.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Shakes the view sideways to draw the eye to it; returns the started animation.
     */
    public static Animator animate(View view) {
        float offset = 8 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, offset, -offset, offset, -offset, 0);
        animator.setDuration(400);
        animator.start();
        return animator;
    }

    /**
     * Animates the group's children as they appear, disappear or change size.
     */
    public static void setupLayoutTransition(ViewGroup group) {
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        group.setLayoutTransition(transition);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the view a little and lets it spring back, as feedback for a tap.
     */
    public static void animateClick(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.92f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.92f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200);
        set.start();
    }

    /**
     * A pulse that grows the view and lets it shrink back over the given time; not started.
     */
    public static AnimatorSet createPulseAnimator(long duration, View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.15f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(duration);
        return set;
    }

    /**
     * Turns the view through the given angles, in degrees.
     */
    public static Animator animateRotation(View view, long duration, float[] rotations) {
        final Animator animator = ObjectAnimator.ofFloat(view, View.ROTATION, rotations);
        animator.setDuration(duration);
        return animator;
    }
}
