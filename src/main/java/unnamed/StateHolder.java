/*
 * Keeps an IndexValue of the given int inside the object returned by
 * androidx.compose.runtime.h0.b.
 */
package unnamed;

public final class StateHolder implements IndexSource {
    public final androidx.compose.runtime.w state;

    public StateHolder(int i) {
        this.state = androidx.compose.runtime.h0.b(new IndexValue(i), null, 2, null);
    }
}
