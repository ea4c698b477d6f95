/*
 * Continuation frame for FailureHandler.handle that keeps its receiver, input and caught failure
 * across suspensions. Resuming stores the result, sets label's sign bit and calls handle again
 * with this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FailureContinuation(completion: Continuation<Any?>): ContinuationImpl(completion) {
    var receiver: Any? = null;
    var input: Any? = null;
    var failure: Throwable? = null;
    var result: Result<Any?> = Result.success(null);
    var label: Int = 0;

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result;
        label = label or Int.MIN_VALUE;
        return FailureHandler.handle(null, null, null, this);
    }
}
