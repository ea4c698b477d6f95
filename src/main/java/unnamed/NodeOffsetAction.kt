/*
 * Turns OffsetActions.update into a Long callback that supplies the captured arguments.
 */
package unnamed

import kotlin.jvm.internal.Ref

class NodeOffsetAction(
    val nodeRef: Ref.ObjectRef<OffsetNode?>,
    val scale: Float,
    val closeShape: ShapeSpec,
    val openWindow: WindowState?,
    val destination: (WindowState?) -> Unit
) : Function1<Long, Unit> {

    override fun invoke(value: Long) {
        // The node is read at call time, so an unset element throws NullPointerException.
        OffsetActions.update(nodeRef.element!!, value, scale, closeShape, openWindow, destination)
    }

}
