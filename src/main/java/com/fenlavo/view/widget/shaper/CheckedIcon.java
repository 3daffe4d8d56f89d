/*
 * Checkable icon whose tint follows its check state. initAttributes loads the icon, its size and
 * the checked and unchecked colors, then sizes the drawable and tints it. It writes to iconView
 * through updateDrawable, so initViews must already have inflated the layout and found that view.
 * During a check transition, applyProgress blends the two colors and applies the result as a color
 * filter to the same drawable the image view shows.
 */
package com.fenlavo.view.widget.shaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import graphics.DrawableUtils;

import com.quasadex.socialtags.R;

public class CheckedIcon
        extends CheckedContainer {

    protected ImageView iconView;
    /**
     * When false, applyProgress returns early and the current tint is kept.
     */
    protected boolean changeIconColor = true;
    protected int checkedColor;
    protected int uncheckedColor;
    private Drawable drawable;
    private int iconSize;

    public CheckedIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves the resource id through DrawableUtils first and returns that drawable when it is
     * not null.
     */
    private Drawable loadDrawable(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int id = array.getResourceId(index, 0);
            if (id != 0) {
                Drawable drawable = DrawableUtils.getDrawable(context, id);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return array.getDrawable(index); // fall back to the plain lookup when the resource can't be resolved
    }

    private void updateDrawable() {
        if (drawable != null) {

            // Mutating the wrapped drawable gives this view its own state, so the color filter set
            // later does not recolor other users of the same resource.
            drawable = DrawableCompat.wrap(drawable).mutate();

            // a zero icon size keeps the drawable's intrinsic size
            int width = iconSize == 0 ? drawable.getIntrinsicWidth() : iconSize;
            int height = iconSize == 0 ? drawable.getIntrinsicHeight() : iconSize;

            drawable.setBounds(0, 0, width, height);

            iconView.setImageDrawable(drawable);
        }
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CheckedIcon);
        if (array != null) {
            try {
                drawable = loadDrawable(getContext(), array, R.styleable.CheckedIcon_icon);

                iconSize = array.getDimensionPixelSize(R.styleable.CheckedIcon_iconSize, 0);

                // Colors missing from XML fall back to those held by the inherited shaper object.
                checkedColor = array.getColor(R.styleable.CheckedIcon_checkedColor, shaper.checkedColor);
                uncheckedColor = array.getColor(R.styleable.CheckedIcon_uncheckedColor, shaper.uncheckedColor);

                updateDrawable();
                // The icon starts tinted with the checked color whatever the current state, until
                // applyProgress recolors it.
                applyColor(checkedColor);
            } finally {
                array.recycle();
            }
        }
    }

    @Override
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_checked_icon, this);

        iconView = findViewById(R.id.icon);
    }

    @Override
    public void applyProgress(float progress) {
        if (!changeIconColor) return;

        // The first color is the one for the state opposite the current one and the second is the
        // current state's color, so the blend runs from the other state toward the present one.
        int color = blendColor(progress, isChecked() ? uncheckedColor : checkedColor, isChecked() ? checkedColor : uncheckedColor);

        applyColor(color);
    }

    protected void applyColor(int color) {
        if (drawable != null) {
            // SRC_IN keeps the drawable's alpha shape and replaces its colors with the given one.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setChangeIconColor(boolean changeIconColor) {
        this.changeIconColor = changeIconColor;
    }

    public void setDrawableIcon(Drawable drawable) {
        this.drawable = drawable;
        updateDrawable();
    }

    public void setDrawableIcon(int resId) {
        // If DrawableUtils returns null, updateDrawable and applyColor both skip, so the image
        // view keeps its previous image.
        this.drawable = DrawableUtils.getDrawable(getContext(), resId);
        updateDrawable();
    }
}
