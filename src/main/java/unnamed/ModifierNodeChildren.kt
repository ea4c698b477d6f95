/*
 * Builds the child list for a coordinator from its modifier node's kind set: one child made with
 * false for IncludeNodeKind, one made with true for TraverseNodeKind, and an empty list for any
 * other kind.
 */
package unnamed

class ModifierNodeChildren(
    wrapped: CoordinatorParent,
    modifier: ModifierData
) : NodeCoordinator(wrapped, modifier) {

    override fun createChildren(): List<Any?> {
        val node = this.modifierNode as IncludeInLookahead
        val kindSet = node.kindSet
        if (kindSet == IncludeNodeKind.INSTANCE) {
            return listOf(CommonFunctions.createChild(node, false))
        }
        if (kindSet == TraverseNodeKind.INSTANCE) {
            return listOf(CommonFunctions.createChild(node, true))
        }
        return emptyList()
    }
}
