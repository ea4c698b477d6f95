/*
 * Wraps an ElementBitMarker for a serial descriptor and wires it to a function reference named
 * readIfAbsent on this tracker; present starts false.
 */
package unnamed;

public final class ElementPresenceTracker {
    public final ElementBitMarker reader;
    public boolean present;

    public ElementPresenceTracker(kotlinx.serialization.descriptors.b descriptor) {
        // Throws NullPointerException early when the descriptor is null.
        descriptor.getClass();
        this.reader = new ElementBitMarker(descriptor, new DispatchingFunctionRef(2, this, ElementPresenceTracker.class, "readIfAbsent", "readIfAbsent(Lkotlinx/serialization/descriptors/SerialDescriptor;I)Z", 0, (byte) 3));
    }
}
