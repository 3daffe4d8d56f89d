package com.google.android.material.bottomappbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

/**
 * A bottom app bar that can fold away below the screen and come back, with the floating action
 * button anchored to it. Subclasses animate the views that move with it; this class keeps the
 * state and animates the bar itself.
 */
public class BaseBottomAppBar extends BottomAppBar {

    /** Whether the bar is shown (true) or folded away (false). */
    protected boolean isShown = true;

    /** The running show/hide animation, null when none runs. */
    protected Animator currentAnimator;

    public BaseBottomAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCollapsed() {
        return isShown;
    }

    /**
     * The floating action button anchored to this bar, or null before it is attached.
     */
    protected ImageButton getActionButton() {
        final ViewParent parent = getParent();
        if (parent instanceof CoordinatorLayout) {
            for (View view : ((CoordinatorLayout) parent).getDependents(this)) {
                if (view instanceof FloatingActionButton) {
                    return (ImageButton) view;
                }
            }
        }
        return null;
    }

    /**
     * How far the button sits from the bar's centre: none in the centre cradle, the offset the bar
     * gave it at the end.
     */
    protected float getButtonTranslationX(boolean visible) {
        final ImageButton button = getActionButton();
        if (!visible || button == null || getFabAlignmentMode() == FAB_ALIGNMENT_MODE_CENTER) {
            return 0f;
        }
        return button.getTranslationX();
    }

    /**
     * Slides the bar down below its own bottom to hide it, and back up to show it.
     */
    protected void addBaseAnimators(boolean visible, List<Animator> animators) {
        final Animator barAnimator = ObjectAnimator.ofFloat(this, "translationY", visible ? 0f : getHeight());
        barAnimator.setDuration(300L);
        animators.add(barAnimator);
    }
}
