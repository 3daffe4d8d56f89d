/*
 * Changes only the figure, so SquareShaper's shadow, fill, border and highlight layers all take
 * this outline, drawn as a path.
 */
package shapes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.fenlavo.view.widget.shaper.CheckedContainer;

/**
 * Shape 3 of CheckedContainer: the shape bounds with three fully rounded corners and a sharp
 * bottom-left one.
 */
public class TeardropShaper extends SquareShaper {

    /**
     * Reset and reused on each call, since drawShape draws the figure up to four times per frame.
     */
    private final Path path = new Path();

    public TeardropShaper(@NonNull CheckedContainer container, @NonNull Context context, @NonNull TypedArray a) {
        super(container, context, a);
    }

    @Override
    protected void drawFigure(Canvas canvas, RectF bounds, Paint paint) {
        float r = Math.min(bounds.width(), bounds.height()) / 2;
        path.reset();
        // The radii are x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners; the last pair is zero. With bounds 200 by 120, r is 60.
        path.addRoundRect(bounds, new float[]{r, r, r, r, r, r, 0, 0}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
