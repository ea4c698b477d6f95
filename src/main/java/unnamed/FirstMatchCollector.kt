/*
 * Observer that stores the first Candidate passing the predicate into a shared Ref, ignores every
 * later value, and stops reporting a match once something is stored.
 */
package unnamed

import kotlin.jvm.internal.Ref

class FirstMatchCollector(val ref: Ref.ObjectRef<Candidate?>, val predicate: (Candidate) -> Boolean) : BaseObserver(5) {

    override fun getUnitResult(): Candidate? = ref.element

    override fun onValue(value: Any?) {
        val candidate = value as Candidate
        if (ref.element == null && predicate(candidate)) {
            ref.element = candidate
        }
    }

    override fun isMatch(value: Any?): Boolean =
        (value as Candidate).let { ref.element == null }
}
