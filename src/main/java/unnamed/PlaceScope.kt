/*
 * A one-argument callback that casts its argument to x.a, passes it with layoutChild and the
 * owner's position (read at each call) to x.a.m, and returns Unit.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class PlaceScope(
    @JvmField val layoutChild: androidx.compose.ui.layout.x,
    @JvmField val owner: PlaceOwner
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(scope: Any?): Any? {
        val placementScope = scope as androidx.compose.ui.layout.x.a
        val position = owner.position
        androidx.compose.ui.layout.x.a.m(placementScope, this.layoutChild, position)
        return Unit
    }
}
