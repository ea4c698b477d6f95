/*
 * Wraps an ActionRunner so that equality and hashing follow the delegate, which makes wrappers of
 * equal runners interchangeable as keys.
 */
package unnamed

internal class ValueWrapper(val delegate: ActionRunner) {

    override fun equals(other: Any?): Boolean {
        if (other !is ValueWrapper) {
            return false
        }
        val otherDelegate = other.delegate
        val oDelegate = delegate
        return otherDelegate == oDelegate
    }

    override fun hashCode(): Int {
        return delegate.hashCode()
    }
}
