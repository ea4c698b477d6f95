/*
 * TagHolderBase subclass whose value is passed in as an int.
 */
package unnamed;

public final class IntTagHolder extends TagHolderBase {
    public IntTagHolder(int value) {
        super(value);
    }
}
