/*
 * Path segment holding three coordinate pairs, passed to PathSegment with the argument 2, with
 * value equality over all six floats.
 */
package unnamed;

public final class CurveTo extends PathSegment {
    public final float x1;
    public final float y1;
    public final float x2;
    public final float y2;
    public final float x3;
    public final float y3;

    public CurveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        super(2);
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CurveTo)) {
            return false;
        } else {
            CurveTo curve = (CurveTo)other;
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike
            // ==, which keeps equals consistent with hashCode.
            if (Float.compare(this.x1, curve.x1) != 0) {
                return false;
            } else if (Float.compare(this.y1, curve.y1) != 0) {
                return false;
            } else if (Float.compare(this.x2, curve.x2) != 0) {
                return false;
            } else if (Float.compare(this.y2, curve.y2) != 0) {
                return false;
            } else if (Float.compare(this.x3, curve.x3) != 0) {
                return false;
            } else {
                return Float.compare(this.y3, curve.y3) == 0;
            }
        }
    }

    public int hashCode() {
        // A 31-multiplier chain over the six coordinates in declaration order. Float.hashCode
        // works from the float's bits, matching the Float.compare equality above.
        int result = Float.hashCode(this.x1);
        result = result * 31 + Float.hashCode(this.y1);
        result = result * 31 + Float.hashCode(this.x2);
        result = result * 31 + Float.hashCode(this.y2);
        result = result * 31 + Float.hashCode(this.x3);
        result = result * 31 + Float.hashCode(this.y3);
        return result;
    }

    public String toString() {
        return "CurveTo(x1=" + this.x1 + ", y1=" + this.y1 + ", x2=" + this.x2 + ", y2=" + this.y2 + ", x3=" + this.x3 + ", y3=" + this.y3 + ')';
    }
}
