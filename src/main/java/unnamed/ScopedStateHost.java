/*
 * Interface that adds getScopedState, returning androidx.compose.runtime.g0, to
 * androidx.compose.runtime.w.
 */
package unnamed;

public interface ScopedStateHost extends androidx.compose.runtime.w {
    androidx.compose.runtime.g0 getScopedState();
}
