/*
 * Builds four shared converters once, at class load, from one read of RuntimeFlags.useValueHolder.
 */
package unnamed;

public abstract class ConverterHolder {
    public static final ValueConverter forwardConverter;
    public static final ValueConverter reverseConverter;
    public static final ValueHolder forwardTransform;
    public static final ValueHolder reverseTransform;

    static {
        DispatchFunction1 forwardTransformFunc = new DispatchFunction1((byte) 0);
        // The flag is read once into a local so all four fields follow the same choice. When it is
        // false, the converters use CompatValueHolder and the transforms use the ValueHolder
        // variant tagged 12 instead of 11.
        boolean useValueHolder = RuntimeFlags.useValueHolder;
        forwardConverter = useValueHolder ? new ValueHolder(forwardTransformFunc) : new CompatValueHolder(forwardTransformFunc, (byte) 0);
        DispatchFunction1 reverseTransformFunc = new DispatchFunction1((byte) 1);
        reverseConverter = useValueHolder ? new ValueHolder(reverseTransformFunc) : new CompatValueHolder(reverseTransformFunc, (byte) 0);

        ConversionFunction forwardFunction = new ConversionFunction((byte) 22);
        forwardTransform = useValueHolder ? new ValueHolder(forwardFunction, (byte) 11) : new ValueHolder(forwardFunction, (byte) 12);
        ConversionFunction reverseFunction = new ConversionFunction((byte) 23);
        reverseTransform = useValueHolder ? new ValueHolder(reverseFunction, (byte) 11) : new ValueHolder(reverseFunction, (byte) 12);
    }
}
