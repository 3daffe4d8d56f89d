/*
 * Combines a CircleCheckBox with a title and a subtitle in an inflated layout on a button
 * background. Its fluent setters pass style, state and shadow options straight to the check box
 * and return this for chaining. Calling setCheckedListener also routes every touch on the whole
 * button into the check box, so its press ring, toggling and listener respond wherever the button
 * is tapped.
 */
package com.fenlavo.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ui.UiHelpers;

import com.quasadex.socialtags.R;

/** A button with a CircleCheckBox, a title and a subtitle. */
public class CheckedDetailsButton extends RelativeLayout {

    protected CircleCheckBox checkBox;
    protected TextView titleView;
    protected TextView subtitleView;

    public CheckedDetailsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedDetailsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Protected so subclasses can change setup; the layout must contain check_box, title and
     * subtitle, since every setter dereferences these fields.
     */
    protected void init(final Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.checked_details_button, this);

        checkBox = (CircleCheckBox) findViewById(R.id.check_box);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);

        // button background
        UiHelpers.setBackground(this, UiHelpers.createBackground(ContextCompat.getColor(context, R.color.button_background), true));

        invalidate();
    }

    public CheckedDetailsButton setStyle(String tag, String text, float textSize, int popupColor, int uncheckedBorderColor) {
        checkBox.setCompactStyle(tag, text, textSize, popupColor, uncheckedBorderColor);
        return this;
    }

    public CheckedDetailsButton setCheckedState(boolean checked, boolean updateText, boolean animate) {
        checkBox.setCheckedState(checked, updateText, animate);
        return this;
    }

    /**
     * Besides registering the listener, this is what makes touches on the surrounding layout reach
     * the check box.
     */
    public CheckedDetailsButton setCheckedListener(CircleCheckBox.CheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
        // forward touches to the check box and show the pressed state
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event goes to the check box first, which runs its own press, cancel and
                // release handling based on the check box's enabled state; the pressed highlight
                // below follows this layout's enabled state instead.
                checkBox.onTouchEvent(event);
                if (isEnabled()) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            v.setPressed(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setPressed(false);
                            break;
                    }
                }
                // Consuming every event keeps this layout's own onTouchEvent from running, so a
                // click listener set only on the layout is not triggered by these touches.
                return true;
            }
        });
        return this;
    }

    public CheckedDetailsButton setShadowEnabled(boolean enable) {
        checkBox.setShadowEnabled(enable);
        return this;
    }

    public CheckedDetailsButton setTextResources(int titleResId, int subtitleResId) {
        titleView.setText(titleResId);
        subtitleView.setText(subtitleResId);
        return this;
    }

    public CheckedDetailsButton setTexts(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        return this;
    }

    public CircleCheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTextView() {
        return titleView;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The same listener goes on the layout and on the clickable check box, so l may receive
        // either view.
        super.setOnClickListener(l);
        this.checkBox.setOnClickListener(l);
    }
}
