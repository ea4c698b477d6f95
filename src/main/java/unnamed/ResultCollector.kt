/*
 * Handles one stream's result for a frame. A stream result is retained, or wrapped with a closer,
 * and offered to the deferred. Other values complete the deferred with a StatusResult. Each call
 * decrements the shared PendingCounter. When that counter reaches zero, the frame's pendingStreams
 * count drops, and the last stream moves the frame state forward with a compare-and-set loop.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class FrameStreamCallback(
    @JvmField val frame: Frame,
    @JvmField val streamIndex: Int,
    @JvmField val resultIndex: Int,
    @JvmField val counter: PendingCounter,
) : ResultCallbackBase(1), ResultListener {

    override fun onResult(result: Any?) {
        val isStatus = result is StatusResult
        // Only a StatusResult or null reaches the status branch below. A null result is reported
        // as status code 1, and a StatusResult keeps its own code.
        val streamResult = (if (!isStatus) result else null) as StreamResult?
        if (streamResult != null) {
            val wrapper: ResultWrapper
            // An existing wrapper is retained rather than wrapped again. This applies both when
            // the result is itself a wrapper and when one is reachable through unwrapAs. A bare
            // result gets a new ResultWrapper that carries a ResultCloser.
            if (streamResult is ResultWrapper) {
                wrapper = streamResult.retain()
            } else {
                val unwrapped = streamResult.unwrapAs(ResultWrapper::class) as ResultWrapper?
                if (unwrapped != null) {
                    wrapper = unwrapped.retain()
                } else {
                    val closer = ResultCloser(streamResult)
                    wrapper = ResultWrapper(streamResult, closer)
                }
            }
            // Release the result if it was not accepted
            if (!(this.deferred as kotlinx.coroutines.f).F(CompletedResult(wrapper))) {
                ResultReleases.release(wrapper)
            }
        } else {
            val target = this.deferred as kotlinx.coroutines.f
            val code = if (!isStatus) 1.toByte() else (result as StatusResult).code
            val status = StatusResult(code)
            target.F(CompletedResult(status))
        }
        val counter = this.counter
        val updater: AtomicIntegerFieldUpdater<PendingCounter> = PendingCounter.updater
        // Only the call that brings this callback's counter to zero goes on to look at the frame.
        // Every earlier result returns right after completing the deferred.
        if (updater.decrementAndGet(counter) == 0) {
            val iterator = frame.callbacks.iterator()
            if (!iterator.hasNext()) {
                val frame = this.frame
                val pendingStreams = frame.pendingStreams
                // The last pending stream moves the frame to its next state
                if (updater.decrementAndGet(pendingStreams) == 0) {
                    val state = frame.state
                    var expected: Any?
                    var next: FrameState
                    // The swap is retried until it succeeds. Ordinal 0 becomes
                    // STREAM_RESULTS_COMPLETE and ordinal 1 becomes COMPLETE, and any other state
                    // throws IllegalStateException naming the frame and the state. For example, a
                    // frame at ordinal 0 that is raced to ordinal 1 by another thread is re-read
                    // on the retry and becomes COMPLETE.
                    do {
                        expected = state.a
                        val current = expected as FrameState
                        val ordinal = current.ordinal
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                throw IllegalStateException(
                                    "Unexpected frame state for " + frame + "! State is " + current + " "
                                )
                            }
                            next = FrameState.COMPLETE
                        } else {
                            next = FrameState.STREAM_RESULTS_COMPLETE
                        }
                    } while (!AtomicUpdates.compareAndSet(kotlinx.atomicfu.a.b, state, expected, next))
                    val callbacks = frame.callbacks.iterator()
                    if (callbacks.hasNext()) {
                        callbacks.next()
                        Failures.unreachable()
                        return
                    }
                    if (next == FrameState.COMPLETE) {
                        val remaining = frame.callbacks.iterator()
                        if (remaining.hasNext()) {
                            remaining.next()
                            Failures.unreachable()
                            return
                        }
                    }
                }
            } else {
                iterator.next()
                Failures.unreachable()
            }
        }
    }
}
