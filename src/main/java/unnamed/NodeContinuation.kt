/*
 * Continuation frame for NodeRunner.run. Its fields keep run's locals across suspensions. Resuming
 * stores the incoming result, sets the sign bit of label and calls run again with this frame, so
 * run can continue from the saved step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.functions.Function1

class NodeContinuation(val owner: NodeRunner, completion: ContinuationImpl): ContinuationImpl(completion) {
    var tag: String? = null;
    var session: Session? = null
    var callback: Function1<*, *>? = null;
    var holder: kotlin.jvm.internal.n.b? = null;
    var resource: AutoCloseable? = null;
    var anchor: Anchor? = null;
    var deadline: Long = 0L;
    var pendingResult: Result<Any?> = Result.success(null);
    var label: Int = 0;

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.pendingResult = result;
        label = label or Int.MIN_VALUE;
        return owner.run(null, null, null, this);
    }
}
