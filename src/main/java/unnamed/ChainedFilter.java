/*
 * Composes two ds3 instances so they act as one: boolean checks pass if either passes, transforms
 * run first then second, and lookups fall back to second.
 */
package unnamed;

public final class ChainedFilter extends ds3 {
    public final ds3 first;
    public final ds3 second;

    public ChainedFilter(ds3 first, ds3 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean a() {
        // Short-circuits, so second.a() is not called when first.a() is true; b() behaves the same
        // way.
        return this.first.a() || this.second.a();
    }

    @Override
    public final boolean b() {
        return this.first.b() || this.second.b();
    }

    @Override
    public final ActionRunner c(ActionRunner actionRunner) {
        return this.second.c(this.first.c(actionRunner));
    }

    @Override
    public final yr3 d(Descriptor descriptor) {
        yr3 result = this.first.d(descriptor);
        // second is consulted only when first yields null.
        return result == null ? this.second.d(descriptor) : result;
    }

    @Override
    public final Descriptor f(Descriptor descriptor, tx3 event) {
        return this.second.f(this.first.f(descriptor, event), event);
    }
}
