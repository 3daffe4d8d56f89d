/*
 * Changes only the figure, so the shadow, fill, border and press highlight that SquareShaper
 * layers all take this circle's outline within the same inset bounds.
 */
package shapes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.fenlavo.view.widget.shaper.CheckedContainer;

/**
 * Shape 1 of CheckedContainer: the largest circle centred in the shape bounds.
 */
public class CircleShaper extends SquareShaper {

    public CircleShaper(@NonNull CheckedContainer container, @NonNull Context context, @NonNull TypedArray a) {
        super(container, context, a);
    }

    @Override
    protected void drawFigure(Canvas canvas, RectF bounds, Paint paint) {
        // The radius is half the shorter side: bounds 200 by 120 give radius 60, leaving 40 pixels
        // empty at each side.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, paint);
    }
}
