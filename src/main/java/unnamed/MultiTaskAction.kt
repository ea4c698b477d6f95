/*
 * A suspend lambda with five bodies. Variant 0 opens a text input session, variant 1 collects a
 * snapshot flow into a TextStateCollector, variant 2 passes cursor bounds to a ViewRequester,
 * variant 3 runs a Recomposer's loop, and any other variant runs gestures on a pointer scope.
 * invoke calls create, which copies the captured values into a new instance, and then runs
 * invokeSuspend. started divides the first run, which does the setup and the suspending call, from
 * the resume, which checks the result and does each variant's cleanup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// One suspend block per variant; the fields hold the captured values of the active variant
class MultiTaskAction : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * started is false on the first entry and is set just before the suspending call, so a resume
     * skips the setup.
     */
    @JvmField
    var started = false
    @JvmField
    val variant: Byte
    @JvmField
    val first: Any?
    @JvmField
    val scope: Any?
    @JvmField
    val resumed: Any?
    @JvmField
    var second: Any? = null
    /**
     * Variant 3 replaces third with its observer holder before suspending, and the resume branch
     * reads it back.
     */
    @JvmField
    var third: Any? = null

    /**
     * Used by variants 1 and 2, which get every captured value up front, second included.
     */
    constructor(
        second: Any?,
        third: Any?,
        first: Any?,
        scope: Any?,
        resumed: Any?,
        completion: Continuation<Any?>?,
        variant: Byte
    ) : super(2, completion) {
        this.variant = variant
        this.second = second
        this.third = third
        this.first = first
        this.scope = scope
        this.resumed = resumed
    }

    /**
     * Used only by variant 3. second and third start as null and are filled in by create and by
     * the first run.
     */
    constructor(
        recomposer: Recomposer,
        body: RunnerBody,
        clock: ParentClock,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        variant = 3
        first = recomposer
        scope = body
        resumed = clock
    }

    /**
     * Used by variants 0 and 4. second is left null until create stores invoke's argument in it.
     */
    constructor(
        third: Any?,
        first: Function<*>?,
        scope: Any?,
        resumed: Any?,
        completion: Continuation<Any?>?,
        variant: Byte
    ) : super(2, completion) {
        this.variant = variant
        this.third = third
        this.first = first
        this.scope = scope
        this.resumed = resumed
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (variant.toInt()) {
            0 -> {
                // Only variants 0, 3 and 4 store value. Variants 1 and 2 ignore it and copy second
                // as it is.
                val action = MultiTaskAction(third, first as Function<*>?, scope, resumed, continuation, 0)
                action.second = value
                return action
            }
            1 -> return MultiTaskAction(second, third, first, scope, resumed, continuation, 1)
            2 -> return MultiTaskAction(second, third, first, scope, resumed, continuation, 2)
            3 -> {
                val action = MultiTaskAction(first as Recomposer, scope as RunnerBody, resumed as ParentClock, continuation)
                action.second = value
                return action
            }
            else -> {
                val action = MultiTaskAction(third, first as Function<*>?, scope, resumed, continuation, 4)
                action.second = value
                return action
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as MultiTaskAction).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (variant.toInt()) {
            0 -> {
                val holder = scope as InputSessionHolder
                val input = third as PlatformTextInput
                val suspended = COROUTINE_SUSPENDED
                if (started) {
                    try {
                        result.throwOnFailure()
                    } catch (e: Throwable) {
                        holder.activeSession = null
                        throw e
                    }
                } else {
                    result.throwOnFailure()
                    val coroutineScope = second as kotlinx.coroutines.p
                    val view: View = input.view
                    // The session is built from the input's view, a RequestCallback wrapping
                    // resumed, and a ViewInputManager over the same view.
                    val manager = ViewInputManager(view)
                    val session = TextInputSession(input.view, RequestCallback(resumed as InputRequest), manager)
                    if (InputFlags.enabled) {
                        // Only when InputFlags.enabled is on is an InputSessionTask built and
                        // passed with the scope to kotlinx.coroutines.c.c.
                        kotlinx.coroutines.c.c(coroutineScope, null, null, InputSessionTask(holder, manager, null, 0), 3, null)
                    }
                    val initializer = first as SessionInitializer?
                    if (initializer != null) {
                        // The initializer, when present, runs on the session before the holder
                        // publishes it.
                        initializer.invoke(session)
                    }
                    // activeSession is set before startSession and cleared when startSession
                    // throws or the resume fails, so the holder never keeps a session whose run
                    // ended.
                    holder.activeSession = session
                    try {
                        started = true
                        if (input.startSession(session, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        holder.activeSession = null
                        throw e
                    }
                }
                // The session never ends normally
                holder.activeSession = null
                throw kotlin.j()
            }
            1 -> {
                val state = second as TextInputState
                val suspended = COROUTINE_SUSPENDED
                if (started) {
                    try {
                        result.throwOnFailure()
                    } catch (e: Throwable) {
                        // The state is disposed on a failed resume, after the setup throws, and
                        // after normal completion. Only a suspended return leaves it open for the
                        // resume.
                        InputStateUtils.dispose(state)
                        throw e
                    }
                } else {
                    result.throwOnFailure()
                    try {
                        val source = third as androidx.compose.runtime.w
                        // The result of h0.c over a SnapshotReader of source is what gets
                        // collected into the TextStateCollector below.
                        val flow = androidx.compose.runtime.h0.c(SnapshotReader(source, 3))
                        val collector = TextStateCollector(
                            state,
                            first as TextValueSource,
                            scope as TextSelectionState,
                            resumed as androidx.compose.ui.text.input.b
                        )
                        started = true
                        if (flow.collect(collector, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        InputStateUtils.dispose(state)
                        throw e
                    }
                }
                InputStateUtils.dispose(state)
                return Unit
            }
            2 -> {
                val suspended = COROUTINE_SUSPENDED
                if (started) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val requester = second as ViewRequester
                    val value = third as EditorValue
                    val params = (first as TextInputState).measureParams
                    val layout = (scope as LayoutResultHolder).result
                    val mapper = resumed as OffsetMapper
                    started = true
                    // The end of the selection is mapped into transformed offsets before the
                    // layout is queried.
                    val offset = mapper.toTransformed(RangeUtils.end(value.selection))
                    val bounds: Bounds
                    // An offset inside the text uses the rectangle at that offset. An offset at
                    // the end of non-empty text uses the character before it. For example, with
                    // text "abc", offset 3 uses cursorRect(2) and offset 1 uses cursorRect(1).
                    if (offset < layout.input.text.value.length) {
                        bounds = layout.cursorRect(offset)
                    } else if (offset != 0) {
                        bounds = layout.cursorRect(offset - 1)
                    } else {
                        // Empty text: a one pixel wide rectangle of the default line height
                        val size = TextSizeUtils.measureDefault(params.style, params.density, params.resolver)
                        // The low 32 bits of size, read as an Int and converted to Float, become
                        // the rectangle's bottom.
                        bounds = Bounds(0.0f, 0.0f, 1.0f, (size and 0xffffffffL).toInt().toFloat())
                    }
                    if (requester.request(bounds, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                val observer: HostHolder
                val job: kotlinx.coroutines.h0
                var failure: Throwable? = null
                if (!started) {
                    result.throwOnFailure()
                    // The job is what kotlinx.coroutines.i0.e returns for the context of the scope
                    // held in second.
                    job = kotlinx.coroutines.i0.e((second as kotlinx.coroutines.p).coroutineContext)
                    val recomposer = first as Recomposer
                    // Under the lock the checks run in a fixed order: a stored failure is rethrown
                    // first, then a shut-down state is rejected, then a second runner. Only after
                    // all three pass is runnerJob claimed.
                    synchronized(recomposer.lock) {
                        val cause = recomposer.failure
                        if (cause != null) {
                            throw cause
                        }
                        // A state that compares at or below ShuttingDown counts as shut down.
                        if ((recomposer.stateFlow.value as RecomposerState).compareTo(RecomposerState.ShuttingDown) <= 0) {
                            throw IllegalStateException("Recomposer shut down")
                        }
                        if (recomposer.runnerJob != null) {
                            throw IllegalStateException("Recomposer already running")
                        }
                        recomposer.runnerJob = job
                        if (recomposer.currentWork() != null) {
                            androidx.compose.runtime.h.a("called outside of runRecomposeAndApplyChanges")
                        }
                    }
                    val callback = RecomposerCallback(first as Recomposer, 7)
                    // The callback is added by replacing the whole applyObservers value while
                    // holding SnapshotRegistry.lock.
                    SnapshotRegistry.advance(SnapshotRegistry.defaultAction)
                    synchronized(SnapshotRegistry.lock) {
                        SnapshotRegistry.applyObservers = kotlin.collections.j.Q(SnapshotRegistry.applyObservers, callback)
                    }
                    // observer wraps the callback, and its release below runs on every path that
                    // does not suspend.
                    observer = HostHolder(callback, 13)
                    // Appends this runner's info to the shared ordered set of running infos
                    val info = (first as Recomposer).info
                    var current: OrderedSet
                    var updated: OrderedSet
                    // A retry loop. It builds an updated set from the current value and repeats
                    // while running.a(current, updated) returns false. If info is already present,
                    // updated is current and the loop ends without calling running.a. For an empty
                    // set, info becomes both first and last with END links. For a set [A], A's
                    // next link becomes info, and info gets links (A, END) as the new last.
                    do {
                        val running = Recomposer.runningInfos
                        current = running.value as OrderedSet
                        val end = Markers.END
                        val map = current.map
                        if (map.containsKey(info)) {
                            updated = current
                        } else if (current.isEmpty()) {
                            val links = map.put(info, Links(end, end))
                            updated = OrderedSet(info, info, links)
                        } else {
                            val last = current.last
                            val lastLinks = map.get(last) as Links
                            val links = map.put(last, Links(lastLinks.previous, info)).put(info, Links(last, end))
                            updated = OrderedSet(current.first, info, links)
                        }
                    } while (current !== updated && !running.a(current, updated))
                    try {
                        val target = first as Recomposer
                        // The compositions are read under the recomposer's lock, but iterated
                        // outside it.
                        val list = synchronized(target.lock) {
                            target.compositions()
                        }
                        val size = list.size
                        for (i in 0 until size) {
                            // Every ScopeEntry that has an owner is passed to that owner's
                            // invalidate. Entries of other types, and entries without an owner,
                            // are skipped.
                            for (item in (list.get(i) as ComposeTargetImpl).slots.entries) {
                                val entry = if (item is ScopeEntry) item else null
                                if (entry != null) {
                                    val owner = entry.owner
                                    if (owner != null) {
                                        owner.invalidate(entry, null)
                                    }
                                }
                            }
                        }
                        val block = RecomposeBlock(scope as RunnerBody, resumed as ParentClock, null, 13)
                        // job and observer are saved in second and third before suspending,
                        // because the resume branch restores them from there.
                        second = job
                        third = observer
                        started = true
                        if (kotlinx.coroutines.q.e(block, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        // The failure is kept rather than thrown at once, so the cleanup below
                        // runs first.
                        failure = e
                    }
                } else {
                    observer = third as HostHolder
                    job = second as kotlinx.coroutines.h0
                    try {
                        result.throwOnFailure()
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // The cleanup order is fixed: release the observer, clear runnerJob under the
                // lock, remove info from the running infos, and only then rethrow any kept
                // failure.
                observer.release()
                val recomposer = first as Recomposer
                synchronized(recomposer.lock) {
                    // The identity check clears runnerJob only when it is still this run's job.
                    if (recomposer.runnerJob === job) {
                        recomposer.runnerJob = null
                    }
                    if (recomposer.currentWork() != null) {
                        androidx.compose.runtime.h.a("called outside of runRecomposeAndApplyChanges")
                    }
                }
                RunningInfos.remove((first as Recomposer).info)
                if (failure != null) {
                    throw failure
                }
                return Unit
            }
            else -> {
                val suspended = COROUTINE_SUSPENDED
                if (started) {
                    result.throwOnFailure()
                } else {
                    result.throwOnFailure()
                    val coroutineScope = second as kotlinx.coroutines.p
                    val pointerScope = third as androidx.compose.ui.input.pointer.a
                    // The gesture handler captures the coroutine scope and the listener, state and
                    // target. runGestures then drives it on the pointer scope.
                    val handler = PointerInputBlock(
                        coroutineScope,
                        first as GestureListener,
                        scope as GestureState,
                        resumed as PointerTarget,
                        null
                    )
                    started = true
                    if (PointerInputUtils.runGestures(pointerScope, handler, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }
}
