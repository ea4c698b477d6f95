/*
 * Continuation for a suspending receive on channel. It stores the resumed result, sets the sign
 * bit of label, and enters channel.receive again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReceiveContinuation(
    @JvmField val channel: Channel,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var source: kotlinx.coroutines.channels.f? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Integer.MIN_VALUE
        return channel.receive(this)
    }
}
