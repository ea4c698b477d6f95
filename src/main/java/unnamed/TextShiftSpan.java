/*
 * A text span that either moves the baseline or slants glyphs by a stored amount, applying the
 * same change both when measuring and when drawing so layout and rendering agree.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TextShiftSpan extends MetricAffectingSpan {
    public final byte mode;
    public final float amount;

    public TextShiftSpan(float amount, byte mode) {
        this.mode = mode;
        this.amount = amount;
    }

    // Mode 0 shifts the baseline by a fraction of the ascent; any other mode adds to the skew.
    @Override
    public final void updateDrawState(TextPaint textPaint) {
        byte mode = this.mode;
        float amount = this.amount;
        switch (mode) {
            case 0:
                // ascent() is negative, so a positive amount raises the text; with ascent -25 and
                // amount 0.5, ceil(-12.5) adds -12.
                textPaint.baselineShift += (int) (float) Math.ceil(textPaint.ascent() * amount);
                break;
            default:
                textPaint.setTextSkewX(textPaint.getTextSkewX() + amount);
                break;
        }
    }

    @Override
    public final void updateMeasureState(TextPaint textPaint) {
        byte mode = this.mode;
        float amount = this.amount;
        switch (mode) {
            case 0:
                // Must match updateDrawState, or measured text would differ from the drawn text.
                textPaint.baselineShift += (int) (float) Math.ceil(textPaint.ascent() * amount);
                break;
            default:
                textPaint.setTextSkewX(textPaint.getTextSkewX() + amount);
                break;
        }
    }
}
