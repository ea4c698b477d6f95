/*
 * A value type with no fields. Every instance equals every other, and the hash and text are fixed.
 */
package unnamed;

public final class Flags {
    @Override
    public final boolean equals(Object other) {
        // Any object that is a Flags counts as equal, since the type holds no state to compare.
        if (this != other) {
            if (!(other instanceof Flags)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Hash of the single flag strictModeEnabled = false.
        return 1237;
    }

    @Override
    public final String toString() {
        return "Flags(strictModeEnabled=false)";
    }
}
