package shapes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.fenlavo.view.widget.shaper.BaseShaper;
import com.fenlavo.view.widget.shaper.CheckedContainer;

/**
 * Shape 0 of CheckedContainer: a rectangle inside the insets the container is padded for. It
 * draws the shadow, the fill, the border (when enabled) and the press highlight, whose width is
 * the animated progress.
 */
public class SquareShaper extends BaseShaper {

    protected final RectF shapeBounds = new RectF();

    public SquareShaper(@NonNull CheckedContainer container, @NonNull Context context, @NonNull TypedArray a) {
        super(container, context, a);
    }

    @Override
    protected void layoutShape(int width, int height, int oldWidth, int oldHeight) {
        float horizontal = getHorizontalInset();
        float vertical = getVerticalInset();
        shapeBounds.set(horizontal, vertical, width - horizontal, height - vertical);
    }

    @Override
    protected void drawShape(Canvas canvas) {
        if (isShadowEnabled()) {
            drawFigure(canvas, shapeBounds, shadowPaint);
        }
        drawFigure(canvas, shapeBounds, fillPaint);
        if (isBorderEnabled()) {
            drawFigure(canvas, shapeBounds, borderPaint);
        }
        if (progress > 0) {
            highlightPaint.setStrokeWidth(progress);
            drawFigure(canvas, shapeBounds, highlightPaint);
        }
    }

    protected void drawFigure(Canvas canvas, RectF bounds, Paint paint) {
        canvas.drawRect(bounds, paint);
    }
}
