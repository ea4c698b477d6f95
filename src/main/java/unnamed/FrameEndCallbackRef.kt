/*
 * Presents a runtime scheduler as a FrameEndCallbackScheduler that also acts as a Kotlin function
 * reference to that scheduler's scheduleFrameEndCallback method.
 */
package unnamed

import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

class FrameEndCallbackRef(
    @JvmField val scheduler: androidx.compose.runtime.i,
) : FrameEndCallbackScheduler, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        if (other is FrameEndCallbackScheduler && other is FunctionAdapter) {
            // A fresh FunctionReferenceImpl is built on each call, so equals and hashCode both
            // rest on the reference's own equality, not on identity.
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        // Bound to scheduler with arity 1, and identified by name and by JVM signature: it takes a
        // Function0 and returns a CancellationHandle.
        return FunctionReferenceImpl(
            1,
            scheduler,
            androidx.compose.runtime.i::class.java,
            "scheduleFrameEndCallback",
            "scheduleFrameEndCallback(Lkotlin/jvm/functions/Function0;)Landroidx/compose/runtime/CancellationHandle;",
            0,
        )
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
