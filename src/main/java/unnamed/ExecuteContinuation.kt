/*
 * Continuation for ExecutePipeline.execute. It stores the resumed result, sets the sign bit of
 * label, and enters execute again with a null argument and itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ExecuteContinuation(
    @JvmField val owner: ExecutePipeline,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Integer.MIN_VALUE
        return owner.execute(null, this)
    }

    var result: Result<Any?> = Result.success(null)
    @JvmField
    var label = 0
}
