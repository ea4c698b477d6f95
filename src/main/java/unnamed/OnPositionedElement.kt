/*
 * Creates and updates OnPositionedNode instances that hold the onPositioned callback, and shows
 * that callback to the inspector as onGloballyPositioned.
 */
package unnamed

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

internal class OnPositionedElement(
    val onPositioned: (Any?) -> Unit
) : ModifierNodeElement<OnPositionedNode>() {

    override fun create(): OnPositionedNode {
        return OnPositionedNode().also { it.onPositioned = onPositioned }
    }

    /**
     * Keeps the existing node and only swaps its callback.
     */
    override fun update(node: OnPositionedNode) {
        node.onPositioned = onPositioned
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "onGloballyPositioned"
        properties["onGloballyPositioned"] = onPositioned
    }

    /**
     * Equality uses callback identity, so a new lambda instance makes Compose see a changed
     * element and call update.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? OnPositionedElement ?: return false
        return onPositioned === otherModifier.onPositioned
    }

    override fun hashCode(): Int = onPositioned.hashCode()
}
