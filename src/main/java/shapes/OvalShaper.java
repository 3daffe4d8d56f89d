/*
 * Changes only the figure, so every layer SquareShaper draws (shadow, fill, border, press
 * highlight) follows this oval.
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
 * Shape 2 of CheckedContainer: an oval filling the shape bounds.
 */
public class OvalShaper extends SquareShaper {

    public OvalShaper(@NonNull CheckedContainer container, @NonNull Context context, @NonNull TypedArray a) {
        super(container, context, a);
    }

    @Override
    protected void drawFigure(Canvas canvas, RectF bounds, Paint paint) {
        // Unlike the circle, this touches all four edges, so bounds that are not square give an
        // ellipse.
        canvas.drawOval(bounds, paint);
    }
}
