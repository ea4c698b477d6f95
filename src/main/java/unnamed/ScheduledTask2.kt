/*
 * Base class for a task attached to an ExecutorHost. execute needs a dispatcher and registers the
 * task unless done is set. When the task is the owner's current entry and the owner's index is -1,
 * it takes the owner's pending action, or creates one. It then clears the owner's pending, index
 * and current, runs the action's handler (or the host runner's action when there is none), and
 * resets the state to INITIAL. done is always cleared at the end.
 */
package unnamed

abstract class ScheduledTask2 {
    @JvmField
    var dispatcher: ExecutorHost? = null
    @JvmField
    var done = false

    fun execute() {
        val host = dispatcher
        if (host == null) {
            // If ErrorHelper.fail returns, execute stops here and does nothing more.
            ErrorHelper.fail("This input is not added to any dispatcher.")
            return
        }
        if (!done) {
            host.registerListener(this, null)
        }
        val owner = host.owner as ExecutorOwner
        val hostHolder = host.host as HostHolder
        // Both conditions must hold: this task is current, and index is exactly -1. Otherwise only
        // the registration step and the reset of done run.
        if (this == owner.current && -1 == owner.index) {
            val pending = owner.pending
            val action = if (pending == null) {
                owner.create(-1)
            } else {
                pending
            }
            // The owner's fields are cleared before the action runs, so a nested execute call no
            // longer matches current.
            owner.pending = null
            owner.index = 0
            owner.current = null
            if (action == null) {
                (hostHolder.host as Runner).action.run()
            } else {
                val handler = action.handler
                when (handler.kind) {
                    0 -> {
                        (handler.target as androidx.fragment.app.d).c()
                        throw NullPointerException()
                    }
                    else -> {
                        (handler.target as HandlerFunction).invoke(handler)
                    }
                }
            }
            owner.state.value = DispatchState.INITIAL
        }
        done = false
    }

    open fun onDispose(flag: Boolean) {
    }
}
