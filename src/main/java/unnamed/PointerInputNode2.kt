/*
 * Pointer-input node that runs a handler as a coroutine and feeds it pointer events one pass at a
 * time. The first event launches the handler job. Handlers register by suspending in pointerInput,
 * which queues a HandlerEntry. Each dispatch copies the queued entries into a snapshot and resumes
 * those waiting on the current pass. resetInput cancels the job, so the next event starts it
 * again. F replays a held event with released changes through all three passes when any of its
 * pointers is still pressed.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlin.coroutines.createCoroutine
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class PointerInputNode2(
    var key1: Any?,
    var key2: Any?,
    var handler: PointerInputEventHandler
) : androidx.compose.ui.g.b(),
    PointerInputHandler,
    androidx.compose.ui.input.pointer.a,
    ResettableNode {

    /**
     * Job running the handler; it is null before the first event and after resetInput, which makes
     * v launch a new one.
     */
    var scope: Job? = null
    var currentEvent: PointerEvent = androidx.compose.ui.input.pointer.b.a
    var pendingEvent: PointerEvent? = null
    val addedHandlers = MutableVector<HandlerEntry>(arrayOfNulls<HandlerEntry>(16))
    var eventTime: Long = 0L

    /**
     * Density, font scale and layout node are looked up through the node's coordinator on every
     * access rather than cached.
     */
    override val density: Float
        get() = NodeCoordinatorLookup.requireNode(this).densityProvider.density

    override val fontScale: Float
        get() = NodeCoordinatorLookup.requireNode(this).densityProvider.fontScale

    override val layoutNode: LayoutNode
        get() = NodeCoordinatorLookup.requireNode(this).layoutNode

    override fun I0() {
        resetInput()
    }

    override fun d() {
        resetInput()
    }

    override fun v0() {
        resetInput()
    }

    override fun v(
        pointerEvent: PointerEvent,
        pass: PointerEventPass,
        bounds: Long
    ) {
        eventTime = bounds
        // Only the Initial pass replaces currentEvent, so the Main and Final passes of the same
        // event leave it unchanged.
        if (pass == PointerEventPass.Initial) {
            currentEvent = pointerEvent
        }

        if (scope == null) {
            // UNDISPATCHED runs the handler at once up to its first suspension, so entries it
            // queues there already receive this same event in the dispatch below.
            scope = E0().launch(start = CoroutineStart.UNDISPATCHED) {
                with(handler) { this@PointerInputNode2.invoke() }
            }
        }

        dispatchToHandlers(pointerEvent, pass)

        // Keep the event only while some pointer is still down
        val changes = pointerEvent.changes
        // An empty change list also counts as all up, so nothing is held.
        val isUp = changes.all { PointerUtils.changedToUp(it) }
        pendingEvent = if (isUp) null else pointerEvent
    }

    fun dispatchToHandlers(event: PointerEvent, pass: PointerEventPass) {
        // Copies queued entries under the lock shared with pointerInput, so a registration
        // happening on another thread is never seen half-done.
        synchronized(handlersLock) {
            activeHandlers.addAll(activeHandlers.size, addedHandlers)
        }
        try {
            // The Main pass visits entries newest first; the Initial and Final passes visit them
            // oldest first.
            if (pass == PointerEventPass.Main) {
                for (i in activeHandlers.size - 1 downTo 0) {
                    val h = activeHandlers.content[i] as HandlerEntry
                    if (pass == h.awaitPass) {
                        val cont = h.continuation
                        if (cont != null) {
                            // The continuation is cleared before resuming, so an entry is resumed
                            // at most once per wait even if the handler waits again during the
                            // resume.
                            h.continuation = null
                            cont.resumeWith(kotlin.Result.success(event))
                        }
                    }
                }
            } else {
                val content = activeHandlers.content
                val count = activeHandlers.size
                for (i in 0 until count) {
                    val h = content[i] as HandlerEntry
                    if (pass == h.awaitPass) {
                        val cont = h.continuation
                        if (cont != null) {
                            h.continuation = null
                            cont.resumeWith(kotlin.Result.success(event))
                        }
                    }
                }
            }
        } finally {
            // The snapshot is emptied even when a handler throws, so the next dispatch rebuilds it
            // from the queue.
            activeHandlers.clear()
        }
    }

    override fun F() {
        // Nothing is replayed unless an event is held and at least one of its pointers is pressed.
        val event = pendingEvent ?: return
        val current = event.changes
        var needResend = false
        for (i in 0 until current.size) {
            if (current[i].pressed) {
                needResend = true
                break
            }
        }
        if (!needResend) return

        // Replay the last event with every pointer released
        val changes = ArrayList<PointerChange>(current.size)
        for (i in current.indices) {
            val item = current[i]
            val id = item.id
            val pos = item.position
            val prevPos = item.uptimeMillis
            val down = item.pressure
            val prevDown = item.pressed
            val toolType = item.type
            changes.add(PointerChange(id, prevPos, pos, false, down, prevPos, pos, prevDown, prevDown, toolType, 0L, 1.0f, 0L))
        }

        // currentEvent is set here because v, which normally sets it on the Initial pass, is
        // bypassed; the passes then run in their usual order.
        val resend = PointerEvent(changes, null)
        currentEvent = resend
        dispatchToHandlers(resend, PointerEventPass.Initial)
        dispatchToHandlers(resend, PointerEventPass.Main)
        dispatchToHandlers(resend, PointerEventPass.Final)
        // Dropping the held event makes a second call do nothing.
        pendingEvent = null
    }

    /**
     * Suspends the caller and queues an entry wrapping its continuation, then starts block with
     * the entry as both receiver and completion. Later dispatches resume the entry, and cancelling
     * the caller passes the entry to CancelHandler.
     */
    override suspend fun <R> pointerInput(block: suspend HandlerEntry.() -> R): R =
        suspendCancellableCoroutine { cont ->
            val entry = HandlerEntry(this, cont)
            synchronized(handlersLock) {
                addedHandlers.add(entry)
                block.createCoroutine(entry, entry).resume(Unit)
            }
            cont.invokeOnCancellation(CancelHandler(entry, 25))
        }

    fun resetInput() {
        // Cancels with PointerResetCause and drops the job, so the next call to v relaunches the
        // handler; I0, d and v0 all route here.
        val scopeJob = scope
        if (scopeJob != null) {
            scopeJob.cancel(PointerResetCause("Pointer input was reset", 2))
            scope = null
        }
    }

    /**
     * Same object as addedHandlers; it is declared after it so that it is not read as null during
     * construction.
     */
    val handlersLock = addedHandlers

    /**
     * Per-dispatch snapshot, filled from addedHandlers and emptied after every dispatch.
     */
    val activeHandlers = MutableVector<HandlerEntry>(arrayOfNulls<HandlerEntry>(16))
}
