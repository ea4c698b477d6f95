/*
 * Hands out the one shared TransportRequestSerializer instance; every call returns the same
 * object.
 */
package unnamed;

public final class TransportRequestSerializerHolder {
    public final kotlinx.serialization.e<TransportRequest> serializer() {
        return TransportRequestSerializer.INSTANCE;
    }
}
