/*
 * Wraps one long holding two floats; equality and hashing compare the raw 64 bits, so 0.0 and -0.0
 * coordinates count as different.
 */
package unnamed;

public final class PackedOffset {

    public final long packed;

    public PackedOffset(long packed) {
        this.packed = packed;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof PackedOffset) {
            return this.packed == ((PackedOffset) obj).packed;
        }
        return false;
    }

    public final int hashCode() {
        return Long.hashCode(this.packed);
    }

    // The x value is packed in the high 32 bits and the y value in the low 32 bits.
    public final String toString() {
        long packed = this.packed;
        // One reserved packed value prints as DpOffset.Unspecified instead of being unpacked.
        if (packed == 9205357640488583168L) {
            return "DpOffset.Unspecified";
        }
        // For example, packed 0x3F80000040000000 unpacks to x 1.0 and y 2.0.
        return "(" + androidx.compose.ui.unit.c.d(androidx.compose.ui.unit.c.b(Float.intBitsToFloat((int) (packed >> 32)))) + ", " + androidx.compose.ui.unit.c.d(androidx.compose.ui.unit.c.b(Float.intBitsToFloat((int) (packed & 4294967295L)))) + ")";
    }
}
