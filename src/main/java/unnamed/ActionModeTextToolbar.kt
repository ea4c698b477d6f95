/*
 * Bridges a View to a text toolbar, holding the view, the selection and dismissal callbacks, the
 * current ActionMode, session and menu state, and three ToolbarActions bound to this toolbar.
 * showMenu runs ShowMenuBlock through MutateBlock with the shared queue in coroutineScope, so it
 * suspends until that work and its children finish.
 */
package unnamed

import android.view.ActionMode
import android.view.View
import kotlinx.coroutines.coroutineScope

class ActionModeTextToolbar(
    @JvmField val view: View,
    @JvmField val onActionItem: (Any?) -> Any?,
    @JvmField val onDismiss: () -> Any?,
) : TextToolbarApi {
    @JvmField
    var actionMode: ActionMode? = null

    @JvmField
    var sessionState: MenuSession? = null

    @JvmField
    var menuHolder: ToolbarMenuHolder? = null

    @JvmField
    val queue = MutexQueue()

    @JvmField
    val lazyMenu = MenuCallbackWrapper(ToolbarAction(this, 0))

    @JvmField
    val showAction = ToolbarAction(this, 1)

    @JvmField
    val hideAction = ToolbarAction(this, 2)

    override suspend fun showMenu(request: MenuRequest) {
        val block = ShowMenuBlock(this, request, null, 0)
        coroutineScope(MutateBlock(queue, block, null))
    }
}
