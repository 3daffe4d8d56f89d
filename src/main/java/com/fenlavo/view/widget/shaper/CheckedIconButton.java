/*
 * Extends CheckedButton with an icon placed as a compound drawable before or after the text,
 * tinted to follow the text color. Positions 1 and 2 put the icon at the start and 3 and 4 at the
 * end. Positions 2 and 4 also shift the icon by half the leftover width, recomputed after every
 * measure. initAttributes reads this class's own styleable and sets the icon once; setDrawableIcon
 * replaces it later.
 */
package com.fenlavo.view.widget.shaper;

import com.quasadex.socialtags.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import graphics.DrawableUtils;

public class CheckedIconButton extends CheckedButton {

    private Drawable icon;
    private int iconPadding;
    private int iconOffset;
    private int iconPosition;
    private int iconSize;

    public CheckedIconButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedIconButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Drawable loadIcon(Context context, TypedArray array, int attr) {
        // The drawable is looked up by resource id through DrawableUtils first;
        // TypedArray.getDrawable is the fallback when there is no id or the lookup returns null.
        if (array.hasValue(attr)) {
            int resourceId = array.getResourceId(attr, 0);
            if (resourceId != 0) {
                Drawable drawable = DrawableUtils.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return array.getDrawable(attr);
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
    }

    private void applyCompoundIcon(boolean isStart) {
        if (isStart) {
            // Relative compound drawables put start and end on the correct side under either
            // layout direction.
            TextViewCompat.setCompoundDrawablesRelative(textView,
                    icon, null,
                    null, null);
        } else {
            TextViewCompat.setCompoundDrawablesRelative(textView,
                    null, null,
                    icon, null);
        }
    }

    private void updateIcon(boolean force) {
        if (icon != null) {
            // Mutating the wrapped drawable keeps the tint and bounds set here from affecting
            // other users of the same drawable.
            icon = androidx.core.graphics.drawable.DrawableCompat.wrap(icon).mutate();
            int width = iconSize == 0 ? icon.getIntrinsicWidth() : iconSize;
            int height = iconSize == 0 ? icon.getIntrinsicHeight() : iconSize;
            // A size of 0 means intrinsic size. The bounds are shifted by iconOffset: size 24 and
            // offset 10 give left 10 and right 34.
            icon.setBounds(iconOffset, 0, width + iconOffset, height);
        }
        // Positions 1 and 2 put the icon before the text.
        boolean isStart = iconPosition == 1
                || iconPosition == 2;
        if (force) {
            applyCompoundIcon(isStart);
            return;
        }
        // Without force, the drawable is reapplied only when the icon object differs from the one
        // already in the target slot.
        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(textView);
        Drawable currentStartIcon = drawables[0];
        Drawable currentEndIcon = drawables[2];
        boolean changedIcon =
                (isStart && currentStartIcon != icon)
                        || (!isStart && currentEndIcon != icon);
        if (changedIcon) {
            applyCompoundIcon(isStart);
        }
    }

    private void updateIconOffset() {
        // Measuring needs the text layout, which is null before the first layout pass.
        if (icon == null || textView.getLayout() == null) {
            return;
        }
        // Positions 1 and 3 use no offset.
        if (iconPosition == 1 || iconPosition == 3) {
            iconOffset = 0;
            updateIcon(false);
            return;
        }
        Paint textPaint = textView.getPaint();
        String text = textView.getText().toString();
        // The transformed text is measured so the width matches what is shown.
        if (textView.getTransformationMethod() != null) {
            text = textView.getTransformationMethod().getTransformation(text, this).toString();
        }
        int textWidth = (int) textPaint.measureText(text);
        int textLayoutWidth = textView.getLayout().getEllipsizedWidth();
        textWidth = Math.min(textWidth, textLayoutWidth);
        int width = iconSize == 0 ? icon.getIntrinsicWidth() : iconSize;
        // Example: width 300, text 120, paddings 16 each, icon 24 and iconPadding 8 give 116
        // available and an offset of 58.
        int availableWidth = getMeasuredWidth() - textWidth - ViewCompat.getPaddingEnd(this)
                - width - iconPadding - ViewCompat.getPaddingStart(this);
        int widthDiff = availableWidth / 2;
        // The sign flips when exactly one holds, RTL or position 4. Example: LTR with position 4
        // gives -58.
        if (isRtl() != (iconPosition == 4)) {
            widthDiff = -widthDiff;
        }
        // The icon is updated only when the offset changes, so repeated measures with the same
        // result do no extra work.
        if (iconOffset != widthDiff) {
            iconOffset = widthDiff;
            updateIcon(false);
        }
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckedIconButton);
        if (a != null) {
            try {
                iconPadding = a.getDimensionPixelSize(R.styleable.CheckedIconButton_iconPadding, 0);
                icon = loadIcon(getContext(), a, R.styleable.CheckedIconButton_icon);
                // The position defaults to 1, the start slot with no offset.
                iconPosition = a.getInteger(R.styleable.CheckedIconButton_iconPosition, 1);
                iconSize = a.getDimensionPixelSize(R.styleable.CheckedIconButton_iconSize, 0);
                String text = a.getString(R.styleable.CheckedIconButton_text);
                int textSize = a.getDimensionPixelSize(R.styleable.CheckedIconButton_textSize,
                        (int) getResources().getDimension(R.dimen.text_size));
                checkedTextColor = a.getColor(R.styleable.CheckedIconButton_checkedTextColor, shaper.uncheckedColor);
                uncheckedTextColor = a.getColor(R.styleable.CheckedIconButton_uncheckedTextColor, shaper.checkedColor);
                textView.setTextColor(checkedTextColor);
                textView.setText(text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setCompoundDrawablePadding(iconPadding);
                // Forcing applies the compound drawable only when an icon was loaded.
                updateIcon(icon != null);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void setTextColorValue(int color) {
        super.setTextColorValue(color);
        if (icon != null) {
            // SRC_IN tints the icon with the same blended color as the text during fill
            // animations.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The offset depends on the measured width, so it is recomputed after each measure.
        updateIconOffset();
    }

    public void setDrawableIcon(int resId) {
        setDrawableIcon(DrawableUtils.getDrawable(getContext(), resId));
    }

    public void setDrawableIcon(Drawable icon) {
        this.icon = icon;
        updateIconOffset();
        // Passing null clears an icon already shown in the current slot, because null differs from
        // the drawable there.
        updateIcon(false);
    }
}
