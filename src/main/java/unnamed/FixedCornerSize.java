/*
 * A corner size held as a fixed value. toPx converts it through the given Density and ignores
 * shapeSize, so every shape gets the same radius whatever its size.
 */
package unnamed;

public final class FixedCornerSize implements CornerSize {
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public float toPx(long shapeSize, Density density) {
        return density.toPx(this.size);
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof FixedCornerSize)) {
            return false;
        }
        return androidx.compose.ui.unit.c.c(this.size, ((FixedCornerSize)other).size);
    }

    @Override
    public int hashCode() {
        float ignored = androidx.compose.ui.unit.c.o;
        // Hashes the raw float, matching equals, which compares the same size field.
        return Float.hashCode(this.size);
    }

    @Override
    public String toString() {
        return "CornerSize(size = " + this.size + ".dp)";
    }
}
