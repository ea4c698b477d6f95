/*
 * Detach callback that removes the attach listener and the entry from the view's listener holder.
 */
package unnamed

class ViewDisposer(
  val view: HostView,
  val attachStateListener: ViewAttachListener,
  val entry: ErrorThrower
) : kotlin.jvm.internal.Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    view.removeOnAttachStateChangeListener(attachStateListener)
    ComposeUtils.listenerHolder(view).listeners.remove(entry)
  }
}
