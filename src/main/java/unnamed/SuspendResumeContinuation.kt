/*
 * Carries the resume state of a suspending ScopeResolver.resolve call, namely the last result and
 * a label, and hands itself back to resolve.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation that re-enters [ScopeResolver.resolve] when it is resumed.
 */
internal class SuspendResumeContinuation(
    val owner: ScopeResolver,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    /**
     * Holds success(null) until the first resumption stores a real result.
     */
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks the call as a resumption
        label = label or Int.MIN_VALUE
        return owner.resolve(this)
    }
}
