/*
 * Continuation frame for ValueCollector.emit that holds three saved values across suspensions.
 * Resuming stores the result, sets label's sign bit and re-enters emit on the same flow with a
 * null value and this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CollectContinuation(val flow: ValueCollector, completion: Continuation<Any?>): ContinuationImpl(completion) {
    var self: Any? = null;
    var result: Result<Any?> = Result.success(null);
    var label: Int = 0;
    var savedValue1: Any? = null;
    var savedValue2: Any? = null;
    var savedValue3: Any? = null;

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result;
        label = label or Int.MIN_VALUE;
        return flow.emit(null, this);
    }
}
