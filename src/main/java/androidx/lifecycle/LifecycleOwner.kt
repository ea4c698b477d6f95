/*
 * Lets an implementing object expose the Lifecycle it owns.
 */
package androidx.lifecycle

public interface LifecycleOwner {
    public val lifecycle: Lifecycle
}
