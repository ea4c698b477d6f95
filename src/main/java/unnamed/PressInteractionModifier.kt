package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch

/**
 * Emits interactions for pointer events to [interactionSource].
 */
class PressInteractionModifier : Modifier.Node(), PointerInputNode {
    lateinit var interactionSource: MutableInteractionSource
    var currentPress: Press? = null

    override fun onPointerEvent(
        pointerEvent: PointerInputEvent,
        pass: PointerPass,
        bounds: Long
    ) {
        // Only the Main pass is handled, so each pointer event acts at most once.
        if (pass == PointerPass.Main) {
            // Event types 4 and 5 start and end an interaction.
            when (pointerEvent.type) {
                // Press and release each run in their own coroutine because emitting suspends.
                4.toByte() -> coroutineScope.launch { emitPress() }
                5.toByte() -> coroutineScope.launch { emitRelease() }
            }
        }
    }

    override fun onCancelPointerInput() {
        cancelPress()
    }

    /**
     * Emit a press interaction if none is active.
     */
    suspend fun emitPress() {
        if (currentPress == null) {
            val press = Press()
            interactionSource.emit(press)
            currentPress = press
        }
    }

    /**
     * Emit a release interaction. If the press was previously cancelled, this will no-op.
     */
    suspend fun emitRelease() {
        currentPress?.let {
            val release = Release(it)
            interactionSource.emit(release)
            // Clearing the press makes a later release or cancel do nothing.
            currentPress = null
        }
    }

    /**
     * Release the active press without suspending and reset the modifier.
     */
    fun cancelPress() {
        currentPress?.let {
            val release = Release(it)
            // tryEmit is used because this runs from non-suspending callbacks such as onDetach.
            interactionSource.tryEmit(release)
            currentPress = null
        }
    }

    /**
     * Detaching releases any active press so the interaction source is not left pressed.
     */
    override fun onDetach() {
        cancelPress()
    }
}
