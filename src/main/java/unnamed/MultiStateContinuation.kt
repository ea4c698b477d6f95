/*
 * Packs many small suspend lambdas into one class: each instance holds up to three captured values
 * and a caseId byte that picks which body run executes. As a (receiver, continuation) function,
 * invoke first builds a fresh instance via create, which places the receiver into subject for the
 * cases that need it, then starts run on that copy without interception. Instances therefore act
 * as templates whose own captures stay unchanged, so they can be invoked again. Cases 8 and 9
 * nest: case 9 wraps its extra block into a case-8 instance that marks a gesture as in progress
 * while that block runs.
 */
package unnamed

import android.util.Log
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

/**
 * Suspend block whose behaviour is selected by [caseId]; the captured values are held in
 * [subject], [argument] and [extra].
 */
class MultiStateContinuation(
    var subject: Any?,
    var argument: Any?,
    val extra: Any?,
    completion: Continuation<*>?,
    val caseId: Byte,
) : (Any?, Continuation<Any?>) -> Any? {

    /**
     * Case-10 form: session, command and params land in subject, argument and extra, the order run
     * reads them in.
     */
    constructor(session: Session, completion: Continuation<*>?, command: Command, params: Map<*, *>) :
        this(session, command, params, completion, 10)

    /**
     * Leaves subject null; create fills it afterwards from the invocation receiver.
     */
    constructor(argument: Any?, extra: Any?, completion: Continuation<*>?, caseId: Byte) :
        this(null, argument, extra, completion, caseId)

    /**
     * Captures only extra, which is all cases 12 and 17 read.
     */
    constructor(extra: Any?, completion: Continuation<*>?, caseId: Byte) :
        this(null, null, extra, completion, caseId)

    /**
     * Copies the captured values into a new instance bound to completion. For example, a case-7
     * template with argument = runner and extra = block, invoked with a scope receiver, yields a
     * copy whose subject is that scope. Cases built with the full constructor ignore value, and
     * any unlisted caseId becomes 18, which run handles in its else branch.
     */
    fun create(value: Any?, completion: Continuation<*>?): MultiStateContinuation = when (caseId.toInt()) {
        // these blocks take the invocation receiver as their subject
        1, 5, 7, 8, 13, 14, 15, 16 ->
            MultiStateContinuation(argument, extra, completion, caseId).also { it.subject = value }
        // The casts happen here, so captures of the wrong type fail with ClassCastException at
        // copy time rather than inside run.
        10 -> MultiStateContinuation(subject as Session, completion, argument as Command, extra as Map<*, *>)
        12, 17 -> MultiStateContinuation(extra, completion, caseId)
        0, 2, 3, 4, 6, 9, 11 -> MultiStateContinuation(subject, argument, extra, completion, caseId)
        else -> MultiStateContinuation(subject, argument, extra, completion, 18)
    }

    override fun invoke(receiver: Any?, completion: Continuation<Any?>): Any? {
        // A fresh copy per call means concurrent invocations never share one subject.
        val copy = create(receiver, completion)
        val body: suspend () -> Any? = { copy.run() }
        // Runs the body on the caller's thread and returns its value directly, or
        // COROUTINE_SUSPENDED if it suspends, in which case completion is resumed later.
        return body.startCoroutineUninterceptedOrReturn(completion)
    }

    /**
     * Every branch casts its captures to the types it expects, so a caseId paired with the wrong
     * captures throws ClassCastException.
     */
    suspend fun run(): Any? = when (caseId.toInt()) {
        // Emits the interaction first and disposes the optional handle only after emit returns; a
        // null handle is skipped.
        0 -> {
            (subject as MutableInteractionSource).emit(argument as InteractionEvent)
            (extra as DisposableHandle?)?.dispose()
            Unit
        }
        1 -> {
            val source = argument as ObservedSource
            // Pushes each value read from the source into the state held in extra; a snapshot flow
            // never completes, so this runs until cancelled.
            snapshotFlow(SnapshotReader(source, 2.toByte())).collect(
                StateCollector(subject as CollectionScope, source, extra as MutableState<*>)
            )
            Unit
        }
        2 -> {
            val responder = subject as ResponderNode
            val node = responder.viewNode
            val boundsProvider = BoundsProvider(responder, argument as Coordinates, extra as RectProvider)
            // Bounds are computed once to decide whether anything must be revealed; fully visible
            // bounds end the call at once.
            val bounds = boundsProvider.invoke() as Bounds?
            if (bounds != null && !BringIntoViewNode.isFullyVisible(node, bounds, 0L, 0L, 3)) {
                // Suspends the caller until its ViewRequest's continuation is resumed or
                // cancelled.
                suspendCancellableCoroutine<Unit> { continuation ->
                    val request = ViewRequest(boundsProvider, continuation)
                    val queue = node.requestQueue
                    val requests = queue.requests
                    // Bounds are read again inside the suspension; null means nothing to reveal,
                    // so the caller resumes immediately.
                    val requestBounds = boundsProvider.invoke() as Bounds?
                    if (requestBounds == null) {
                        continuation.resume(Unit)
                    } else {
                        // Registered before the request is queued, so cancelling the caller runs
                        // the PairAction built from this queue and request.
                        continuation.invokeOnCancellation(PairAction(queue, request, 3.toByte()))
                        // newest requests are checked first; a request containing the new one keeps it after itself
                        var inserted = false
                        for (index in (0 until requests.size).reversed()) {
                            val currentBounds =
                                (requests.content[index] as ViewRequest).currentBounds.invoke() as Bounds?
                            if (currentBounds != null) {
                                val intersection = requestBounds.intersect(currentBounds)
                                // The new bounds lie inside this request's bounds, e.g. new
                                // (10,10,20,20) within existing (0,0,50,50), so it is placed right
                                // after it.
                                if (intersection == requestBounds) {
                                    requests.add(index + 1, request)
                                    inserted = true
                                    break
                                }
                                // Reached only when neither set of bounds contains the other.
                                if (intersection != currentBounds) {
                                    val cause = CancellationException(
                                        "bringIntoView call interrupted by a newer, non-overlapping call"
                                    )
                                    for (position in requests.size - 1 downTo index) {
                                        (requests.content[position] as ViewRequest).continuation.cancel(cause)
                                    }
                                }
                            }
                        }
                        if (!inserted) {
                            // No containing request was found, so the new one goes to the front,
                            // which the reversed loop checks last.
                            requests.add(0, request)
                        }
                        // Starting only when idle keeps a running animation from being restarted.
                        if (!node.isAnimating) {
                            node.startAnimation(0L)
                        }
                    }
                }
            }
            Unit
        }
        3 -> {
            val flow: BufferedFlow = (subject as FlowHolder).flow as ChannelBackedFlow
            // Each value of the holder's flow goes to a ValueCollector carrying the string key and
            // the result sink.
            flow.collect(ValueCollector(argument as String, extra as ResultSink, 0.toByte()))
            Unit
        }
        4 -> {
            val callback = extra as CameraStateCallback
            val cameraId = argument as String
            // Failures are logged and, when they map to a nonzero error code, reported to the
            // callback with a null device; the branch returns null either way.
            try {
                (subject as CameraOpener).deviceManager.openCamera(cameraId, callback)
            } catch (e: Exception) {
                Log.w("CXCP", "Failed to open " + CameraIds.describe(cameraId), e)
                val errorCode = CameraErrors.toErrorCode(e)
                if (errorCode != 0) {
                    callback.report(null, CameraErrorState(ErrorSource.CAMERA2_EXCEPTION, ErrorCode(errorCode), e, 2))
                }
                CameraErrors.toErrorCode(e)
            }
            null
        }
        5 -> {
            val scope = subject as CoroutineScope
            val collector = argument as FlowCollector<*>
            val flow = extra as BufferedFlow
            val context = flow.context
            val capacity = flow.capacity
            // an optional channel (-3) is produced as a buffered one (-2)
            val produceCapacity = if (capacity == -3) -2 else capacity
            val onBufferOverflow = flow.onBufferOverflow
            // ATOMIC start means the producer runs its block even if cancelled before it begins.
            val start = CoroutineStart.ATOMIC
            val block = ChannelFiller(flow, null, 9.toByte())
            val channel = Channel<Any?>(produceCapacity, onBufferOverflow)
            val newContext = scope.newCoroutineContext(context)
            val producer = ProducingCoroutine(newContext, channel, true, true)
            // The producer fills a channel sized and overflow-configured like the flow, while
            // emitAll drains it into the collector.
            producer.start(start, producer, block)
            FlowChannels.emitAll(collector, producer, true)
            Unit
        }
        6 -> {
            val transform = (subject as TransformingFlow).transform
            transform.invoke(argument as FlowCollector<*>, extra)
            Unit
        }
        7 -> {
            val runner = argument as TaskRunner
            val scope = subject as CoroutineScope
            val result = CompletableDeferred<Any?>()
            val dispatcher = runner.environment.dispatcher()
            // A delegating dispatcher is unwrapped to its delegate and rewrapped as
            // WrappedDispatcher; any other dispatcher is used as is.
            val effectiveDispatcher: TaskDispatcher =
                if (dispatcher is DelegatingDispatcher) WrappedDispatcher(dispatcher.delegate) else dispatcher
            val task = QueuedTask(extra as Function2<*, *, *>, result, effectiveDispatcher, scope.coroutineContext)
            val worker = runner.worker
            // trySend never suspends; a closed channel rethrows its close cause, or
            // ClosedSendChannelException when it was closed without one.
            val sendResult = worker.channel.trySend(task)
            sendResult.onClosed { cause ->
                throw cause ?: ClosedSendChannelException("Channel was closed normally")
            }
            if (sendResult.isSuccess) {
                // the first pending task starts the worker loop
                if ((worker.counter.value as AtomicInteger).getAndIncrement() == 0) {
                    worker.scope.launch(block = BackgroundAction(worker, null, 4.toByte()))
                }
                // Suspends until result is completed; this branch never completes it itself.
                result.await()
            } else {
                Checks.fail("Check failed.")
                null
            }
        }
        8 -> {
            val inProgress = (argument as GestureHandler).inProgress
            // Reset in finally, so the flag returns to false also when the block throws or is
            // cancelled.
            inProgress.value = true
            try {
                val block = extra as MultiStateContinuation
                // Hands this continuation to the block; if the block finishes without suspending,
                // its value is returned directly.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation -> block.invoke(subject, continuation) }
            } finally {
                inProgress.value = false
            }
            Unit
        }
        9 -> {
            val handler = subject as GestureHandler
            val detector = handler.detector
            val callbacks = handler.callbacks
            val event = argument as GestureEvent
            // Wrapping the extra block as case 8 makes it run with the handler's inProgress flag
            // set.
            val gestureBlock = MultiStateContinuation(handler, extra as MultiStateContinuation, null, 8.toByte())
            // coroutineScope returns only after every child started by DetectorJob has finished.
            coroutineScope(DetectorJob(event, detector, gestureBlock, callbacks, null))
            Unit
        }
        // Returns the command's awaited result, unlike most branches, which return Unit.
        10 -> (subject as Session).executor().sendAsync(argument as Command, extra as Map<*, *>).await()
        // Same order as case 0: emit first, then dispose the optional handle.
        11 -> {
            (subject as MutableInteractionSource).emit(argument as InteractionUpdate)
            (extra as DisposableHandle?)?.dispose()
            Unit
        }
        12 -> {
            (extra as Channel<Unit>).consumeEach {
                // Cleared at the start of each pass, before the modified set is read.
                SnapshotNotifier.sent.set(false)
                // The modified set is read under Snapshots.lock, and the global snapshot advances
                // only when it holds at least one entry, so empty passes change nothing.
                val hasChanges = synchronized(Snapshots.lock) {
                    val modified = Snapshots.globalSnapshot.modified
                    modified != null && modified.isNotEmpty()
                }
                if (hasChanges) {
                    Snapshots.advanceGlobalSnapshot()
                }
            }
            Unit
        }
        13 -> {
            (argument as ScopedHandler).invoke(subject as CoroutineScope, extra as HandlerInput)
            Unit
        }
        14 -> {
            (argument as ScrollAction).invoke(
                PairAction(subject as ScrollingScope, extra as ScrollingState, 24.toByte())
            )
            Unit
        }
        15 -> {
            val state = argument as ScrollingState
            // Stores the receiver on the state before the block is invoked with state.scrollScope.
            state.inputScope = subject as InputScope
            (extra as suspend (Any?) -> Any?).invoke(state.scrollScope)
            Unit
        }
        16 -> {
            // Each value read from the state is handed to a ValueCollector with the target holder
            // and the receiver scope.
            snapshotFlow(StateReader(argument as androidx.compose.runtime.j0, 3.toByte())).collect(
                ValueCollector(extra as TargetHolder, subject as CoroutineScope, 5.toByte())
            )
            Unit
        }
        17 -> {
            val pending = extra as PendingWork
            // Under the mutex, items are polled and discarded until the queue is empty.
            pending.mutex.withLock {
                while (!pending.queue.isEmpty()) {
                    pending.queue.poll() as PendingItem?
                }
            }
            Unit
        }
        else -> {
            (subject as PressCallback).invoke(argument as PressScope, (extra as PointerChange).position)
            Unit
        }
    }
}
