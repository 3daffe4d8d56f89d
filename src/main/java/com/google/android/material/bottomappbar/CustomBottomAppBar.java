/*
 * Animates a bottom app bar in or out as one group: the base animators, a vertical slide of the
 * action button and of a given nav view, and a rotation of a popup view, all played together.
 * setVisibilityAnimated animates only when the requested state differs from isShown and the view
 * is laid out. currentAnimator holds the running set, so a new request cancels it first.
 */
package com.google.android.material.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.view.ViewCompat;

import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomBottomAppBar extends BaseBottomAppBar {
    public CustomBottomAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Both slides last 300 ms. The nav bar's far end is offset above the button's start value, and
     * the button's far end is baseY below the nav bar's. Example: with a 56 px button, offset 100
     * and a start of 0, the button moves between 0 and -72 and the nav bar between 0 and -100.
     */
    private void addTranslationAnimators(View navBar, boolean targetVisibility, List<Animator> animations,float offset) {
        final ImageButton fab = getActionButton();
        final float baseY = (float) fab.getHeight() / 2f;
        float targetFabTranslationX = getButtonTranslationX(targetVisibility);
        float targetFabTranslationY = targetFabTranslationX - offset + baseY;

        // Fab translationY animation
        ValueAnimator fabTranslationAnimator =
                ObjectAnimator.ofFloat(fab, "translationY", targetVisibility ? reversedFloatPair(targetFabTranslationX, targetFabTranslationY) : floatPair(targetFabTranslationX, targetFabTranslationY));
        fabTranslationAnimator.setDuration(300L);
        animations.add(fabTranslationAnimator);


        // Showing plays each pair reversed, so both views slide back to their start value; hiding
        // starts from it.
        float targetTopTranslationY = targetFabTranslationY - baseY;
        float prevTopTranslationY = 0f;


        // Nav bar translationY animation
        ValueAnimator navBarTranslate =
                ObjectAnimator.ofFloat(
                        navBar,
                        "translationY",
                        targetVisibility ? reversedFloatPair(prevTopTranslationY, targetTopTranslationY) : floatPair(prevTopTranslationY, targetTopTranslationY));
        navBarTranslate.setDuration(300L);
        animations.add(navBarTranslate);
    }

    // Rotation animator of the given view
    private void addRotationAnimator(View moveButton, boolean targetVisibility,List<Animator> animations) {
            // Showing turns the view from 180 to 360 degrees; hiding plays the same half turn
            // backwards.
            float rotations[] = new float[]{180f, 360f};
            float reversedRotations[] = new float[]{360f, 180f};
            Animator rotationAnimator = ViewUtils.animateRotation(
                    moveButton,
                    300L,
                    targetVisibility ? rotations : reversedRotations);
            animations.add(rotationAnimator);
    }

    /**
     * Swaps the two values, so the second argument becomes the animation's start value.
     */
    private float[] reversedFloatPair(float normal, float reversed) {
        return new float[] {reversed, normal};
    }

    private float[] floatPair(float first, float second) {
        return new float[] {first, second};
    }

    private void animateToVisibility(boolean targetVisibility, float offset, View bottomAppBar, View bottomPopupLayout, final AnimatorListenerAdapter listenerAdapter) {
        if (isShown != targetVisibility && ViewCompat.isLaidOut(this)) {
            // Cancelling ends the old set, whose end listener clears currentAnimator; this happens
            // before the new set is stored, so the new reference survives.
            if (currentAnimator != null) {
                currentAnimator.cancel();
            }
            List<Animator> animators = new ArrayList<>();
            addBaseAnimators(targetVisibility, animators);
            addTranslationAnimators(bottomAppBar,targetVisibility, animators, offset);
            addRotationAnimator(bottomPopupLayout, targetVisibility, animators);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            currentAnimator = animatorSet;

            // The caller's listener also hears this set end if a later call cancels it.
            if (listenerAdapter != null) {
                animatorSet.addListener(listenerAdapter);
            }

            currentAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            currentAnimator = null;
                        }
                    });
            currentAnimator.start();
        }
    }


    public void setVisibilityAnimated(boolean visible, float offset,View bottomAppBar, View bottomPopup, AnimatorListenerAdapter animatorListenerAdapter) {
        animateToVisibility(visible, offset,  bottomAppBar,  bottomPopup, animatorListenerAdapter);
        // Set after the call, so the check above compares against the old state; it also changes
        // when nothing was animated.
        isShown = visible;
    }
}
