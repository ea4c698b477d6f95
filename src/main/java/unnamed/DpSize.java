/*
 * Wraps two floats packed into one long, with width in the upper 32 bits and height in the lower
 * 32. unpackWidth and unpackHeight extract the raw float bits and pass them through
 * androidx.compose.ui.unit.c.b.
 */
package unnamed;

public final class DpSize {
    public final long packedSize;

    public DpSize(long size) {
        this.packedSize = size;
    }

    public static final float unpackWidth(long value) {
        return androidx.compose.ui.unit.c.b(Float.intBitsToFloat((int)(value >> 32)));
    }

    public static final float unpackHeight(long value) {
        return androidx.compose.ui.unit.c.b(Float.intBitsToFloat((int)(value & 4294967295L)));
    }

    public boolean equals(Object other) {
        // Compares the packed bits, so two sizes are equal exactly when both halves have identical
        // bit patterns.
        return other instanceof DpSize && this.packedSize == ((DpSize)other).packedSize;
    }

    public int hashCode() {
        return Long.hashCode(this.packedSize);
    }

    public String toString() {
        long size = this.packedSize;
        // 该位模式表示未指定的尺寸
        if (size != 9205357640488583168L) {
            StringBuilder builder = new StringBuilder();
            builder.append(androidx.compose.ui.unit.c.d(unpackWidth(size)));
            builder.append(" x ");
            builder.append(androidx.compose.ui.unit.c.d(unpackHeight(size)));
            return builder.toString();
        } else {
            return "DpSize.Unspecified";
        }
    }
}
