/*
 * Two predicates, on a pointer change and on a target node; both default to false.
 */
package unnamed;

public interface InterceptionCallbacks {
    default boolean shouldSkipFocus(PointerInputChange focusTarget) {
        return false;
    }
    default boolean shouldSkipNode(TargetNode node) {
        return false;
    }
}
