/*
 * Immutable pair of a distance and a velocity coefficient with value equality, hashing and a
 * readable text form.
 */
package unnamed;

public final class FlingResult {
    public final float distanceCoefficient;
    public final float velocityCoefficient;

    public FlingResult(float distanceCoefficient, float velocityCoefficient) {
        this.distanceCoefficient = distanceCoefficient;
        this.velocityCoefficient = velocityCoefficient;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FlingResult)) {
            return false;
        }
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0, which
        // keeps equals consistent with Float.hashCode.
        if (Float.compare(this.distanceCoefficient, ((FlingResult) other).distanceCoefficient) != 0) {
            return false;
        }
        return Float.compare(this.velocityCoefficient, ((FlingResult) other).velocityCoefficient) == 0;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.distanceCoefficient);
        // Combines the two hashes as 31 times the distance hash plus the velocity hash.
        return Float.hashCode(this.velocityCoefficient) + result * 31;
    }

    @Override
    public final String toString() {
        return StringBuilderUtils.finish(new StringBuilder("FlingResult(distanceCoefficient=").append(this.distanceCoefficient).append(", velocityCoefficient="),
                this.velocityCoefficient, ')');
    }
}
