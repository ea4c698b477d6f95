/*
 * Dispatches on variant to one of three gesture-handling paths over the same pointer scope and
 * GestureState: a nested coroutine scope running ScopedGestureBlock, a plain awaitGestures loop
 * with GestureStateBlock, or an awaitGestures loop whose detector block is assembled from adapted
 * listeners and handlers.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Runs one of three gesture loops on [pointerScope], chosen by [variant].
 */
internal class PointerInputCoroutine(
    val pointerScope: androidx.compose.ui.input.pointer.a,
    val action: GestureState,
    val variant: Byte,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant.toInt()) {
            0 -> {
                // coroutineScope returns only after ScopedGestureBlock and every child it launches
                // have completed.
                coroutineScope(ScopedGestureBlock(pointerScope, action, null))
            }
            1 -> {
                PointerGestures.awaitGestures(pointerScope, GestureStateBlock(action, null))
            }
            else -> {
                // Any variant other than 0 or 1, including negative bytes, takes this branch; both
                // handlers wrap the same action and differ only in their second argument.
                val listener = GestureStateListener(action, 0)
                val firstHandler = GestureStateHandler(action, 0)
                val secondHandler = GestureStateHandler(action, 1)
                val stateAction = StateAction(action, 5)
                val threshold = GestureConstants.threshold
                val adaptedListener = ListenerAdapter(listener, 3)
                val adaptedHandler = HandlerAdapter(firstHandler, 10)
                val exclude = StaticCallback(11)
                PointerGestures.awaitGestures(
                    pointerScope,
                    GestureDetectorBlock(exclude, adaptedListener, stateAction, secondHandler, adaptedHandler, null)
                )
            }
        }
    }
}
