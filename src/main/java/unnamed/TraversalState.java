/*
 * Holds the settings and work structures for a type traversal. The flags and the type system are
 * fixed at construction, while the queue and the seen set are created lazily by ensureInitialized
 * and emptied by clearState for reuse.
 */
package unnamed;

import java.util.ArrayDeque;

public final class TraversalState {
    public ArrayDeque queue;
    public final TypeContext typeSystem;
    public final boolean strictNullability;
    public VisitedSet seen;
    public final boolean allowMissing;
    public final TypeRefiner options;
    public int visitCount;

    public TraversalState(boolean strictNullability, boolean allowMissing, TypeContext typeSystem, TypeRefiner options) {
        this.strictNullability = strictNullability;
        this.allowMissing = allowMissing;
        this.typeSystem = typeSystem;
        this.options = options;
    }

    public final void clearState() {
        ArrayDeque queue = this.queue;
        // clearState needs ensureInitialized to have run first; on a null queue or set, the
        // getClass() check throws NullPointerException.
        queue.getClass();
        queue.clear();
        VisitedSet seen = this.seen;
        seen.getClass();
        seen.clear();
    }

    public final void ensureInitialized() {
        if(this.queue == null) {
            this.queue = new ArrayDeque(4);
        }
        if(this.seen == null) {
            this.seen = new VisitedSet();
        }
    }

    public final boolean isEqualType(TypeMarker a, TypeMarker b) {
        return true;
    }
}
