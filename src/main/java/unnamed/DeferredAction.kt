/*
 * A zero-argument callback that passes block, owner, tag and constraints to target.update each
 * time it is invoked, and returns Unit.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class DeferredAction(
    @JvmField val target: ActionTarget,
    @JvmField val block: () -> Any?,
    @JvmField val owner: ActionOwner,
    @JvmField val tag: String,
    @JvmField val constraints: androidx.compose.ui.unit.g
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val currentTag = tag
        val currentConstraints = constraints
        target.update(block, owner, currentTag, currentConstraints)
        return Unit
    }
}
