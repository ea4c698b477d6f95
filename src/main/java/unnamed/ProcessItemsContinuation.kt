/*
 * Continuation state for ActionQueue.processItems. Its fields hold that function's locals while it
 * is suspended. invokeSuspend stores the result, sets the sign bit of label, and calls
 * processItems again with null and zero arguments and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ProcessItemsContinuation(
    @JvmField val owner: ActionQueue,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var items: List<*>? = null
    @JvmField
    var current: QueueItem? = null
    @JvmField
    var iterator: kotlin.jvm.internal.n.b? = null
    @JvmField
    var pending: List<*>? = null
    @JvmField
    var previous: QueueItem? = null
    @JvmField
    var index = 0
    @JvmField
    var count = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // label carries the point to resume from, and or-ing in Integer.MIN_VALUE sets its sign
        // bit before processItems is entered again.
        this.label = label or Integer.MIN_VALUE
        return owner.processItems(null, 0, null, this)
    }

    var result: Result<Any?> = Result.success(null)
    @JvmField
    var label = 0
}
