/*
 * Runs a suspend block as a hand-written state machine: the first resumption calls the block with
 * this object as its continuation, and the second returns the result it is given.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * Continuation that starts [block] on its first resumption and hands back the block's result on the second.
 */
class SuspendBlockRunner(
    private val block: suspend () -> Any?,
    completion: Continuation<Any?>,
) : RestrictedContinuationBase(completion) {

    /**
     * Step counter: 0 before the block starts, 1 while it runs, 2 once finished; any resumption
     * after that throws.
     */
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                // The suspend block is called directly with this object as its continuation.
                @Suppress("UNCHECKED_CAST")
                return (block as Function1<Continuation<Any?>, Any?>).invoke(this)
            }
            1 -> {
                label = 2
                return result.getOrThrow()
            }
            else -> {
                error("This coroutine had already completed")
            }
        }
    }
}
