/*
 * Runs one suspend job picked by kind, casting the stored target to the type that job needs; kind
 * 8 is the only one that uses the receiver instead. Most jobs exist for their side effects on
 * camera, flow, text-field or coroutine helpers and end with Unit, while kinds 4, 14 and 15 return
 * a value of their own. The instance holds no other state, so every call repeats the same job
 * against the same target.
 */
package unnamed

import android.util.Log
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.supervisorScope
import kotlin.coroutines.coroutineContext

// Suspend block whose work is chosen by [kind]; [receiver] is only read by kind 8.
class LaunchedTask(private val kind: Byte, private var target: Any?) : suspend (Any?) -> Any? {

    /**
     * A target whose type does not match what the chosen kind casts it to throws
     * ClassCastException before any work starts.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind.toInt()) {
            0 -> {
                val session = target as CameraSession
                // Suspends on the camera state with the non-null predicate first, so the handle is
                // closed only after that wait returns.
                FlowUtils.firstMatching(session.camera.state) { it != null }
                session.handle.closeOrShutdown()
            }
            1 -> {
                val deferred = target as Deferred<*>
                // The awaited value is discarded and Unit is returned, unlike kind 14, which
                // returns it.
                deferred.await()
            }
            2 -> {
                val source = (target as ResultStore).values
                // collect suspends until the flow completes, so this branch returns only when the
                // store's flow ends.
                source.collect(PageFlowCollector(target as ResultStore, 1))
            }
            3 -> {
                val registry = target as CameraBackendRegistry
                Log.d("CXCP", "CameraBackends#shutdown")
                val tasks = buildList {
                    registry.backends.forEach { _, backend ->
                        val cameraBackend = backend as Camera2Backend
                        Log.d("CXCP", "Camera2Backend#shutdownAsync")
                        // The backend's thread scope is cancelled before its shutdown task is
                        // started in the owner's scope; any backend that is not a Camera2Backend
                        // fails the cast.
                        cameraBackend.threads.scope.cancel()
                        add(cameraBackend.owner.scope.async { BackendShutdownTask(cameraBackend).run() })
                    }
                }
                // Waits for every backend's shutdown; awaitAll throws as soon as any one of them
                // fails.
                tasks.awaitAll()
            }
            4 -> {
                val camera = target as CameraState
                // An OpenState yields the camera with code 2; Opening and Closed states close the
                // camera first and carry their failure or error with code 1.
                return when (val state = FlowUtils.firstMatching(camera.state) { it !is ErrorState }) {
                    is OpenState -> OpenCameraResult(camera, null, 2)
                    is OpeningState -> {
                        camera.close()
                        OpenCameraResult(null, state.failure, 1)
                    }
                    is ClosedState -> {
                        camera.close()
                        OpenCameraResult(null, state.error, 1)
                    }
                    is ErrorState -> {
                        camera.close()
                        error("Unexpected CameraState: $state")
                    }
                }
            }
            5 -> {
                val task = target as SyncTask
                task.run()
            }
            6 -> {
                val source = target as Flow<*>
                source.collect(FlowStubKt.FlowCollectorStub)
            }
            7 -> {
                val controller = target as InteractionController
                StreamHelper.collectInteractions(controller, null)
            }
            8 -> {
                val scope = receiver as CoroutineScope
                // The loop checks the receiver scope, while the frame clock is looked up from the
                // calling coroutine's own context.
                while (scope.coroutineContext.isActive) {
                    FrameClocks.of(coroutineContext).awaitFrame(channelReceiveStep(5))
                }
            }
            9 -> {
                val observers = target as ObserverRegistry
                observers.notifyAll()
            }
            10 -> {
                val host = target as ScopeHost
                // supervisorScope waits for every child of the host's work, and one child failing
                // does not cancel its siblings.
                supervisorScope { host.run() }
            }
            11 -> {
                val provider = target as SurfaceProvider
                // coroutineScope waits for every child and cancels the rest if one fails,
                // rethrowing that failure.
                coroutineScope { provider.run() }
            }
            12 -> {
                val field = target as TextFieldState
                var selected: AnnotatedString? = null
                // Only a non-collapsed selection in a focused field is cut. The text before and
                // after the selection is joined and the cursor is placed at the selection's lower
                // end, so with text abcdef and selection 2..4 the field would become abef with the
                // cursor at 2.
                if (!TextRangeConstants.isCollapsed(field.value.selection) && field.hasFocus()) {
                    selected = TextSearchUtils.getSelectedText(field.value)
                    val before = TextSearchUtils.getTextBeforeSelection(field.value, field.value.annotatedString.text.length)
                    val after = TextSearchUtils.getTextAfterSelection(field.value, field.value.annotatedString.text.length)
                    val builder = AnnotatedString.Builder(before)
                    builder.append(after)
                    val remaining = builder.toAnnotatedString()
                    val cursor = TextRangeConstants.min(field.value.selection)
                    val newValue = TextFieldState.createValue(remaining, TextRangeFactory.of(cursor, cursor))
                    field.onValueChange.invoke(newValue)
                    field.collapseSelection(SelectionMode.None)
                    // Marks the edit state as modified after the new value is pushed and the
                    // selection is collapsed.
                    field.editState.modified = true
                }
                // Nothing was cut, so the clipboard is left as it was.
                if (selected == null) {
                    return Unit
                }
                val clipboard = field.clipboard
                // With no clipboard the text is still removed from the field, just not copied.
                if (clipboard != null) {
                    val entry = ClipEntryUtils.toClipEntry(selected)
                    (clipboard as PlatformClipboard).setClipEntry(entry)
                }
            }
            13 -> {
                val state = target as InteractionState
                val result = ResultHolder()
                val source = state.store.source()
                // A fresh ResultHolder is shared with the callback for this collection only.
                source.collect(ResultCallback(result, state))
            }
            14 -> {
                val deferred = target as Deferred<*>
                return deferred.await()
            }
            15 -> {
                val deferredList = target as List<*>
                // Every element must be a DeferredItem; each one's get() result is wrapped before
                // being combined.
                val values = deferredList.map { ResultFactory.wrap((it as DeferredItem).get()) }
                val merged = ListCombiner(ArrayList(values), failureTolerant = false, dispatcher = DispatcherProvider.get())
                return AwaitHelper.await(merged)
            }
            else -> {
                // The one-second delay comes first, so the lock is checked only after waiting.
                delay(1_000L)
                val action = target as DebouncedAction
                // The check and the update happen under one lock, so among concurrent runs only
                // one can see done as false and a zero count; it clears pending and sets done
                // before releasing the lock, and every later run skips.
                val shouldRun = synchronized(action.lock) {
                    if (action.done) false
                    else if (action.count != 0) false
                    else {
                        action.pending = null
                        action.done = true
                        true
                    }
                }
                if (shouldRun) {
                    // The action runs outside the lock, so it cannot block other threads waiting
                    // on that lock.
                    action.action.invoke()
                }
            }
        }
        // Kinds without a return of their own end here with Unit.
        return Unit
    }
}
