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
 * Button with rounded corners (a quarter of the height). The fill transition takes the check or
 * uncheck duration of the subclass, by the state it moves to.
 */
public abstract class ButtonShaper extends SquareShaper {

    public ButtonShaper(@NonNull CheckedContainer container, @NonNull Context context, @NonNull TypedArray a) {
        super(container, context, a);
    }

    protected abstract int getCheckDuration();

    protected abstract int getUncheckDuration();

    @Override
    protected ValueAnimator createFillAnimator() {
        ValueAnimator animator = super.createFillAnimator();
        animator.setDuration(isChecked() ? getCheckDuration() : getUncheckDuration());
        return animator;
    }

    @Override
    protected void drawFigure(Canvas canvas, RectF bounds, Paint paint) {
        float radius = bounds.height() / 4;
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
