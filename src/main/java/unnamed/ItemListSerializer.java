/*
 * Serializes xk1 values as lists whose elements use jl1.a, wrapping each decoded List in a new xk1
 * and writing an xk1 straight through the list serializer.
 */
package unnamed;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class ItemListSerializer implements KSerializer {

    public static final ItemListSerializer INSTANCE = new ItemListSerializer();
    public static final yk1 descriptor = yk1.b;

    @Override
    public final Object deserialize(Decoder decoder) {
        // The returned value is discarded; the call runs before any list element is read.
        BaseObserver.asJsonDecoder(decoder);
        // A new list serializer is built on every call rather than cached.
        KSerializer listSerializer = BuiltinSerializersKt.ListSerializer(jl1.a);
        return new xk1((List) listSerializer.deserialize(decoder));
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        xk1 value = (xk1) obj;
        BaseObserver.requireJsonEncoder(encoder);
        KSerializer listSerializer = BuiltinSerializersKt.ListSerializer(jl1.a);
        // The cast value goes straight to the list serializer, so an xk1 must itself be usable as
        // a List.
        listSerializer.serialize(encoder, value);
    }
}
