/*
 * A one-argument callback for an AccessibilityDelegate, where kind picks the action. Kind 0
 * forwards an AccessibilityEvent to the view's parent through requestSendAccessibilityEvent and
 * returns its Boolean result. Any other kind treats the argument as a ScrollScope and, only while
 * that scope is still in its allScopes, observes snapshot reads of an ObservedBlock through the
 * owner's scrollObserver. It then returns Unit.
 */
package unnamed

import android.view.View
import android.view.accessibility.AccessibilityEvent
import kotlin.jvm.internal.Lambda

class ViewCallbacks(
    @JvmField val owner: AccessibilityDelegate,
    @JvmField val kind: Byte,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p: Any?): Any? {
        val kind = this.kind
        val owner = this.owner
        when (kind) {
            0.toByte() -> {
                val event = p as AccessibilityEvent
                val view: View = owner.view
                return view.parent.requestSendAccessibilityEvent(view, event)
            }
            else -> {
                val scope = p as ScrollScope
                if (scope.allScopes.contains(scope)) {
                    val snapshotObserver = owner.view.snapshotObserver
                    val observer = owner.scrollObserver
                    val block = ObservedBlock(scope, owner, 2)
                    snapshotObserver.stateObserver.observeReads(scope, observer, block)
                }
                return Unit
            }
        }
    }
}
