package app.display;

/**
 * Shifts the text baseline by a fraction of the font ascent.
 */
public class ShiftSpan extends android.text.style.MetricAffectingSpan {

    double ratio = 0.20;

    public ShiftSpan(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public void updateDrawState(android.text.TextPaint textPaint) {

        // ascent is negative, so a positive ratio raises the baseline. With ascent -20 and ratio
        // 0.20 the shift is -4. The cast truncates toward zero.
        textPaint.baselineShift += (int)(textPaint.ascent() * ratio);
    }

    @Override
    public void updateMeasureState(android.text.TextPaint textPaint) {

        // The shift is applied while measuring too, so layout matches the drawing.
        textPaint.baselineShift += (int)(textPaint.ascent() * ratio);
    }
}
