/*
 * Looks up Observer entries by key, casting each entry to ObserverEntry; an entry of another type
 * throws ClassCastException.
 */
package unnamed

class ObserverList(
    val entries: ArrayList<Observer>
) : ObserverSource {

    /**
     * Returns true when no key equals t, so an empty list gives true.
     */
    override fun isUnregistered(t: StateHolder2): Boolean {
        if (entries.isNotEmpty()) {
            entries.forEach {
                if ((it as ObserverEntry).key == t) return false
            }
        }
        return true
    }

    /**
     * Appends matches to list in entries order.
     */
    override fun collectByKey(t: StateHolder2, list: ArrayList<Observer>) {
        entries.forEach {
            if ((it as ObserverEntry).key == t) {
                list.add(it)
            }
        }
    }

    /**
     * Maps entries with ObserverMappers.VALUE, filters them with a SwitchFunction2 built from t,
     * and returns a new list.
     */
    override fun findAllByKey(t: StateHolder2, function1: Function1<Any, Any>): Collection<Any?> {
        return entries.asSequence()
            .map(ObserverMappers.VALUE)
            .filter(SwitchFunction2(t, 1.toByte()))
            .toList()
    }
}
