/*
 * Modifier element that keeps a focus-change callback on a FocusChangedNode, setting it on create
 * and on update.
 */
package unnamed

internal class FocusChangedElement(
  val onFocusChanged: (Any?) -> Unit
) : androidx.compose.ui.node.k<FocusChangedNode>() {

    override fun create(): FocusChangedNode {
        val node = FocusChangedNode()
        node.onFocusChanged = onFocusChanged
        return node
    }

  override fun hashCode(): Int = onFocusChanged.hashCode()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FocusChangedElement) return false
    // Compares callbacks by identity, so a new lambda instance counts as a different element even
    // if it behaves the same.
    return (onFocusChanged === other.onFocusChanged)
  }

  override fun inspectableProperties(info: androidx.compose.ui.platform.d) {
    info.b("onFocusChanged")
    info.a().b("onFocusChanged", onFocusChanged)
  }

  override fun update(node: FocusChangedNode) {
    node.onFocusChanged = onFocusChanged
  }
}
