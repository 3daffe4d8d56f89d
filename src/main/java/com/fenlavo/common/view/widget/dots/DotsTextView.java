/*
 * The step reposts itself only while the view is attached and shown, so hiding or detaching the
 * view stops the cycle.
 */
package com.fenlavo.common.view.widget.dots;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Waiting dots: while shown, the text counts up to three dots and starts again, one step every
 * half second.
 */
public class DotsTextView extends AppCompatTextView {

    private static final long STEP_MS = 500L;

    private int dots;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // dots runs 1, 2, 3, 0, giving ".", "..", "..." and then empty text.
            dots = (dots + 1) % 4;
            setText("...".substring(0, dots));
            schedule();
        }
    };

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void schedule() {
        // Removing first keeps a single pending step, however often attach and visibility changes
        // call this.
        removeCallbacks(step);
        if (isAttachedToWindow() && isShown()) {
            postDelayed(step, STEP_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending step so no update is posted to a detached view.
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
