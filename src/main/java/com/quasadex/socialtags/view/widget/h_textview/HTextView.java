package com.quasadex.socialtags.view.widget.h_textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose text changes with an animation: the new text fades in.
 */
public class HTextView extends AppCompatTextView {

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        animate().cancel();
        setAlpha(0f);
        setText(text);
        animate().alpha(1f).setDuration(300L).start();
    }
}
