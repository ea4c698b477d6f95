/*
 * Serializer for kotlin.Nothing: serialize and deserialize both always end by throwing, and
 * descriptor is the shared NothingDescriptor.INSTANCE.
 */
package unnamed;

public final class NothingSerializer implements kotlinx.serialization.e {
    public static final NothingSerializer INSTANCE = new NothingSerializer();
    public static final NothingDescriptor descriptor = NothingDescriptor.INSTANCE;

    @Override
    public final void serialize(kotlinx.serialization.encoding.d encoder, Object obj) {
        Void value = (Void) obj;
        // encoder and value are null-checked through getClass first, so a null value ends in
        // NullPointerException.
        encoder.getClass();
        value.getClass();
        throw new kotlinx.serialization.h("'kotlin.Nothing' cannot be serialized");
    }

    @Override
    public final kotlinx.serialization.descriptors.b getDescriptor() {
        return descriptor;
    }

    @Override
    public final Object deserialize(kotlinx.serialization.encoding.c decoder) {
        decoder.getClass();
        throw new kotlinx.serialization.h("'kotlin.Nothing' does not have instances");
    }
}
