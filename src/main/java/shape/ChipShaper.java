package shape;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.fenlavo.view.widget.shaper.CheckedContainer;

import shapes.SquareShaper;

/**
 * Pill-shaped chip (corners rounded by half the height). The fill transition takes the checked
 * or unchecked duration of the subclass, by the state it moves to.
 */
public abstract class ChipShaper extends SquareShaper {

    public ChipShaper(@NonNull CheckedContainer container, @NonNull Context context, @NonNull TypedArray a) {
        super(container, context, a);
    }

    protected abstract int getCheckedDuration();

    protected abstract int getUncheckedDuration();

    @Override
    protected ValueAnimator createFillAnimator() {
        ValueAnimator animator = super.createFillAnimator();
        animator.setDuration(isChecked() ? getCheckedDuration() : getUncheckedDuration());
        return animator;
    }

    @Override
    protected void drawFigure(Canvas canvas, RectF bounds, Paint paint) {
        float radius = bounds.height() / 2;
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
