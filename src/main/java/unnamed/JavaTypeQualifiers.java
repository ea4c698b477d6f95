/*
 * Value object combining nullability, mutability and two flags about a Java type, with equality
 * and hashing over all four fields. DEFAULT has null nullability and mutability and both flags
 * false. The two-argument constructor leaves mutability null and the warning flag false.
 */
package unnamed;

public final class JavaTypeQualifiers {
    public static final JavaTypeQualifiers DEFAULT = new JavaTypeQualifiers((Nullability)null, false);
    public final Nullability nullability;
    public final Mutability mutability;
    public final boolean definitelyNotNull;
    public final boolean isNullabilityQualifierForWarning;

    public JavaTypeQualifiers(Nullability nullability, Mutability mutability, boolean definitelyNotNull, boolean isNullabilityQualifierForWarning) {
        this.nullability = nullability;
        this.mutability = mutability;
        this.definitelyNotNull = definitelyNotNull;
        this.isNullabilityQualifierForWarning = isNullabilityQualifierForWarning;
    }

    public JavaTypeQualifiers(Nullability nullability, boolean definitelyNotNull) {
        this(nullability, null, definitelyNotNull, false);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof JavaTypeQualifiers) {
                JavaTypeQualifiers qualifiers = (JavaTypeQualifiers)other;
                // Nullability and mutability are compared by reference, so they match only when
                // they are the same instances or both null.
                if (this.nullability == qualifiers.nullability && this.mutability == qualifiers.mutability && this.definitelyNotNull == qualifiers.definitelyNotNull && this.isNullabilityQualifierForWarning == qualifiers.isNullabilityQualifierForWarning) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        Nullability nullability = this.nullability;
        // A null nullability or mutability contributes 0.
        int result = (nullability == null ? 0 : nullability.hashCode()) * 31;
        Mutability mutability = this.mutability;
        int mutabilityHash = mutability != null ? mutability.hashCode() : 0;
        // The value so far is multiplied by 31 before HashCombiner.combine folds in
        // definitelyNotNull.
        result = HashCombiner.combine((result + mutabilityHash) * 31, 31, this.definitelyNotNull);
        // Boolean.hashCode adds 1231 for true or 1237 for false. Example: with both references
        // null, the value is (0*31 + 0)*31 = 0 before the combine step.
        return Boolean.hashCode(this.isNullabilityQualifierForWarning) + result;
    }

    public String toString() {
        return "JavaTypeQualifiers(nullability=" + this.nullability + ", mutability=" + this.mutability + ", definitelyNotNull=" + this.definitelyNotNull + ", isNullabilityQualifierForWarning=" + this.isNullabilityQualifierForWarning + ')';
    }
}
