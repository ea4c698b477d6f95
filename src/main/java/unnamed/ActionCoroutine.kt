/*
 * A two-argument suspend lambda that, on its first run, calls perform on the controller's primary
 * member or complete on its secondary member, passing itself as the continuation. invoke builds a
 * fresh copy through create and starts it. If the call suspends, a later resume comes back into
 * invokeSuspend with started set, and then it only rethrows a failure or returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Variant 0 awaits the controller's primary action, variant 1 its secondary one
class ActionCoroutine(
    @JvmField val owner: ActionHost,
    completion: Continuation<Any?>?,
    @JvmField val variant: Byte
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    @JvmField
    var started = false

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // create ignores value, and any variant other than 0 gives a copy of variant 1.
        return when (variant) {
            0.toByte() -> ActionCoroutine(owner, completion as Continuation<Any?>, 0)
            else -> ActionCoroutine(owner, completion as Continuation<Any?>, 1)
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as ActionCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (started) {
            result.throwOnFailure()
        } else {
            result.throwOnFailure()
            val controller = owner.controller
            // started is set before the call, so a resume after suspension takes the other branch
            // and does not issue the call again.
            started = true
            val outcome = if (variant == 0.toByte()) {
                controller.primary.perform(this)
            } else {
                controller.secondary.complete(this)
            }
            if (outcome === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
