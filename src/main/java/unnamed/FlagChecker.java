package unnamed;

public final class FlagChecker extends BitFieldBase {
    public FlagChecker(int i, int i2, byte b) {
        super(i, i2, b);
    }

    public final Boolean isFlagSet(int flags) {
        // Tests bit bitIndex of flags. Example: with bitIndex 3, 8 gives true and 7 gives false.
        return Boolean.valueOf((flags & (1 << this.bitIndex)) != 0);
    }
}
