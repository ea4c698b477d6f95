/*
 * Continuation frame for LayoutTasks.run that keeps an owner, a frame and a lock across
 * suspensions. Resuming stores the result, sets label's sign bit and calls run again with nulls
 * and this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LayoutTasksRunContinuation(completion: Continuation<Any?>): ContinuationImpl(completion) {
    var owner: LayoutHost? = null;
    var window: LayoutFrame? = null;
    var lock: kotlin.jvm.internal.n.a? = null;
    var result: Result<Any?> = Result.success(null);
    var label: Int = 0;

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result;
        label = label or Int.MIN_VALUE;
        return LayoutTasks.run(null, null, null, null, this);
    }
}
