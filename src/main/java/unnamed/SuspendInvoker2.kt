/*
 * Wraps a call to Worker.work as a two-argument suspend lambda, so it can be launched with a
 * coroutine scope as its receiver. invoke builds a fresh instance through create and runs
 * invokeSuspend on it. The first run sets started, passes the instance to the worker as its
 * continuation, and then either returns the suspension marker or finishes with Unit. A later
 * resume only rethrows any failure carried in the result, then completes with Unit. The variant
 * byte selects a branch, but both branches do the same work.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class SuspendInvoker2(
    @JvmField val worker: Worker,
    completion: Continuation<*>?,
    @JvmField val variant: Byte,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<kotlinx.coroutines.p, Continuation<Any?>, Any?> {
    @JvmField var started = false

    /**
     * create ignores the scope value and copies only worker and variant, mapping every variant
     * other than 0 to 1. Each launch therefore gets its own started flag, which begins as false.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val variant = this.variant
        val worker = this.worker
        return when (variant) {
            0.toByte() -> SuspendInvoker2(worker, completion, 0)
            else -> SuspendInvoker2(worker, completion, 1)
        }
    }

    override fun invoke(scope: kotlinx.coroutines.p, completion: Continuation<Any?>): Any? {
        return when (variant) {
            0.toByte() -> (create(scope, completion) as SuspendInvoker2).invokeSuspend(Result.success(Unit))
            else -> (create(scope, completion) as SuspendInvoker2).invokeSuspend(Result.success(Unit))
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val worker = this.worker
        when (variant) {
            0.toByte() -> {
                val suspended = COROUTINE_SUSPENDED
                val started = this.started
                if (started) {
                    if (!started) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // started is set before work is called, so a resume coming back from the
                    // worker takes the already-started path and does not call work a second time.
                    this.started = true
                    if (worker.work(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            else -> {
                val suspended = COROUTINE_SUSPENDED
                val started = this.started
                if (started) {
                    if (!started) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    this.started = true
                    if (worker.work(this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
