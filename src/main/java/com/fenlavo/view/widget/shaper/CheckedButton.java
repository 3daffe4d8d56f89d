/*
 * A CheckedContainer that inflates a layout holding a TextView and blends the text color between
 * two values as the fill animation runs. It can also swap the text when the checked state changes.
 * The superclass constructor builds the shaper, then calls initViews, then initAttributes. That
 * order means textView exists, and the shaper's colors are ready as defaults, when attributes are
 * applied.
 */
package com.fenlavo.view.widget.shaper;

import com.quasadex.socialtags.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CheckedButton extends CheckedContainer {

    protected TextView textView;
    protected int checkedTextColor;
    protected int uncheckedTextColor;
    protected CharSequence checkedText;
    protected CharSequence uncheckedText;

    public CheckedButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckedButton);
        if (a != null) {
            try {
                String text = a.getString(R.styleable.CheckedButton_text);
                int textSize = a.getDimensionPixelSize(R.styleable.CheckedButton_textSize,
                        (int) getResources().getDimension(R.dimen.text_size));
                // The defaults are crossed: checked text defaults to the unchecked fill color and
                // unchecked text to the checked fill color.
                checkedTextColor = a.getColor(R.styleable.CheckedButton_checkedTextColor, shaper.uncheckedColor);
                uncheckedTextColor = a.getColor(R.styleable.CheckedButton_uncheckedTextColor, shaper.checkedColor);
                textView.setTextColor(checkedTextColor);
                textView.setText(text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } catch (Throwable e) {
                // A failure while reading attributes is printed and the view keeps whatever was
                // applied before it.
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void initViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.checked_button, this);
        textView = findViewById(R.id.checked_button_text);
    }

    @Override
    public void updateCheckedState(boolean checked) {
        // The text is swapped only when both texts set by setTexts are non-empty; otherwise the
        // displayed text is left alone.
        if (!TextUtils.isEmpty(checkedText) && !TextUtils.isEmpty(uncheckedText)) {
            setButtonText(checked ? checkedText : uncheckedText);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    public void applyProgress(float progress) {
        // The state is already the new one, so this blends from the old state's color to the new
        // one. Example: on becoming checked, fraction 0 gives uncheckedTextColor and 1 gives
        // checkedTextColor.
        int textColor = blendColor(progress,
                isChecked() ? uncheckedTextColor : checkedTextColor,
                isChecked() ? checkedTextColor : uncheckedTextColor);
        setTextColorValue(textColor);
    }

    protected void setTextColorValue(int color) {
        textView.setTextColor(color);
    }

    public CheckedButton setButtonText(@Nullable CharSequence text) {
        textView.setText(text);
        return this;
    }

    /**
     * Only stores the texts; the displayed text changes at the next updateCheckedState.
     */
    public CheckedButton setTexts(@Nullable CharSequence checkedText, @Nullable CharSequence uncheckedText) {
        this.checkedText = checkedText;
        this.uncheckedText = uncheckedText;
        return this;
    }

    public CheckedButton setButtonTypeface(@Nullable Typeface typeface) {
        textView.setTypeface(typeface);
        return this;
    }
}
