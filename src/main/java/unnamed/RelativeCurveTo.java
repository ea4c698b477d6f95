/*
 * Holds a curve path command as six relative float offsets, passes 2 to the PathCommand
 * constructor, and gives value-based equals, hashCode and toString.
 */
package unnamed;

public final class RelativeCurveTo extends PathCommand {
    /**
     * The six offsets form three point pairs in order, (dx1,dy1), (dx2,dy2) and (dx3,dy3). The
     * constructor stores x1 into dx1 and so on, without change.
     */
    public final float dx1;

    public final float dy1;

    public final float dx2;

    public final float dy2;

    public final float dx3;

    public final float dy3;


    public RelativeCurveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        super(2);
        this.dx1 = x1;
        this.dy1 = y1;
        this.dx2 = x2;
        this.dy2 = y2;
        this.dx3 = x3;
        this.dy3 = y3;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RelativeCurveTo)) {
            return false;
        } 
        RelativeCurveTo curveTo = (RelativeCurveTo) obj;
        // Float.compare is used rather than ==, so two NaN offsets count as equal, while 0.0f and
        // -0.0f count as different.
        if (Float.compare(this.dx1, curveTo.dx1) != 0) {
            return false;
        } 
        if (Float.compare(this.dy1, curveTo.dy1) != 0) {
            return false;
        } 
        if (Float.compare(this.dx2, curveTo.dx2) != 0) {
            return false;
        } 
        if (Float.compare(this.dy2, curveTo.dy2) != 0) {
            return false;
        } 
        if (Float.compare(this.dx3, curveTo.dx3) != 0) {
            return false;
        } 
        return Float.compare(this.dy3, curveTo.dy3) == 0;
    }

    @Override
    public final int hashCode() {
        // The first offset's hash times 31 seeds the result. Each middle offset is folded in
        // through HashCodes.accumulate with multiplier 31, and dy3's hash is added last with no
        // further multiply.
        int result = Float.hashCode(this.dx1) * 31;
        result = HashCodes.accumulate(this.dy1, result, 31);
        result = HashCodes.accumulate(this.dx2, result, 31);
        result = HashCodes.accumulate(this.dy2, result, 31);
        result = HashCodes.accumulate(this.dx3, result, 31);
        return Float.hashCode(this.dy3) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RelativeCurveTo(dx1=");
        sb.append(this.dx1);
        sb.append(", dy1=");
        sb.append(this.dy1);
        sb.append(", dx2=");
        sb.append(this.dx2);
        sb.append(", dy2=");
        sb.append(this.dy2);
        sb.append(", dx3=");
        sb.append(this.dx3);
        sb.append(", dy3=");
        return StringBuilderUtils.appendAndClose(sb, this.dy3, ')');
    }
}
