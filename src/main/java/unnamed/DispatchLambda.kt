/*
 * Packs many small callbacks into one function class: the constructor stores two captured values
 * and a kind byte, and invoke casts first, second and its argument to the types that kind expects,
 * then runs that branch. The branches cover drawing, cleanup that unregisters entries or removes
 * listeners, coroutine completion handlers that forward a result, text insertion, layout placement
 * and channel bookkeeping. Any kind not listed falls to the last branch, which builds an outline
 * and registers a kind 28 instance as its draw block, so those two kinds work as a pair. State
 * lasts between calls only through captured objects, such as the shared Ref holders of kinds 4, 5
 * and 13, and a kind given values of other types fails with a ClassCastException at the cast.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * A single function object whose behaviour is selected by [kind]; [first] and [second] are the
 * values that behaviour works on.
 */
class DispatchLambda(val first: Any?, val second: Any?, val kind: Byte) : (Any?) -> Any? {

    /**
     * The host argument is not stored; only the two states are kept, and the kind is fixed at 27,
     * the scaled-offset branch.
     */
    constructor(
        host: ScaleHost,
        scaleState: ScaleState,
        offsetState: androidx.compose.runtime.w<*>
    ) : this(scaleState, offsetState, 27)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Each branch returns a value even when it only has side effects, because the function
        // type returns Any?, so most branches end with Unit.
        return when (kind) {
            0.toByte() -> {
                val interactions = first as androidx.compose.foundation.interaction.a
                val interaction = second as EndInteraction
                interactions.c(interaction)
                Unit
            }
            1.toByte() -> {
                val path = first as GraphicsPath
                val brush = second as androidx.compose.ui.graphics.n
                val scope = arg as androidx.compose.ui.graphics.drawscope.b
                scope.C0()
                androidx.compose.ui.graphics.drawscope.d.c0(scope, path, brush, 0.0f, null, 60)
                Unit
            }
            // Same drawing as kind 1, but the path is read from the outline on every call instead
            // of being captured once.
            2.toByte() -> {
                val outline = first as PathOutline
                val brush = second as androidx.compose.ui.graphics.n
                val scope = arg as androidx.compose.ui.graphics.drawscope.b
                scope.C0()
                androidx.compose.ui.graphics.drawscope.d.c0(scope, outline.path, brush, 0.0f, null, 60)
                Unit
            }
            // Cleanup callback: removes the captured entry from the registration's registry,
            // casting that registry to Registry first.
            3.toByte() -> {
                val registration = first as Registration
                val entry = second as RegisteredEntry
                (registration.registry as Registry).unregister(entry)
                Unit
            }
            // The BooleanRef is shared across calls, so once any node is reported as skipped it
            // stays set, and this and every later call return false.
            4.toByte() -> {
                val node = first as TraversalNode
                val skipped = second as Ref.BooleanRef
                val skip: Boolean = (arg as InterceptionCallbacks).shouldSkipNode(node)
                // The OR keeps an earlier skip; for example a skip on the second node makes the
                // second and third calls both return false even if the third callback says not to
                // skip.
                skipped.element = skipped.element || skip
                !skipped.element
            }
            // Same sticky skip rule as kind 4, applied to focus targets through shouldSkipFocus.
            5.toByte() -> {
                val target = first as FocusTarget
                val skipped = second as Ref.BooleanRef
                val skip: Boolean = (arg as InterceptionCallbacks).shouldSkipFocus(target)
                skipped.element = skipped.element || skip
                !skipped.element
            }
            6.toByte() -> {
                val editor = first as EditorState
                val brush = second as SolidBrush
                val scope = arg as androidx.compose.ui.graphics.drawscope.b
                scope.C0()
                // The fill is issued only while highlight or selection is shown; otherwise the
                // block does nothing after the scope call.
                if ((editor.showHighlight.value as Boolean) || (editor.showSelection.value as Boolean)) {
                    androidx.compose.ui.graphics.drawscope.d.y0(scope, brush, 0L, 0L, 0.0f, null, 126)
                }
                Unit
            }
            // Inserts text into the field and returns true, or returns false without change when
            // the node is read-only or disabled.
            7.toByte() -> {
                val node = first as TextInputNode
                val text = arg as androidx.compose.ui.text.b
                var handled = false
                if (!node.readOnly && node.enabled) {
                    val session = node.editorState.inputSession
                    if (session != null) {
                        // With an active session the edit runs through the edit processor as a
                        // clear of composition followed by a commit, and the session is updated
                        // before onValueChange sees the new value.
                        val operations = listOf<EditOperation>(ClearComposingOperation(), CommitTextOperation(text, 1))
                        val state = node.editorState
                        val processor = state.editProcessor
                        val onValueChange = state.onValueChange
                        val newValue = processor.apply(operations)
                        session.update(null, newValue)
                        onValueChange.invoke(newValue)
                    } else {
                        val value = node.value
                        val current: String = value.annotatedText.o
                        val selection: Long = value.selection
                        val emptyRange = TextRanges.zero
                        // The packed selection holds the start in its high 32 bits and the end in
                        // its low 32 bits; with "abcd", selection 1 to 3 and text "XY", the result
                        // is "aXYd".
                        val newText = current.replaceRange(
                            (selection shr 32).toInt(), (selection and 0xffffffffL).toInt(), text
                        ).toString()
                        val start = (node.value.selection shr 32).toInt()
                        // The cursor lands right after the inserted text: in the example above,
                        // start 1 plus length 2 gives a collapsed selection at 3.
                        val cursor = text.o.length + start
                        val newSelection = ComposeUtils.packRange(cursor, cursor)
                        node.editorState.onValueChange.invoke(FocusPropertiesScope(newText, newSelection, 4))
                    }
                    handled = true
                }
                handled
            }
            // Completion handler that copies the outcome of source into target: a cancellation
            // cancels target, any other throwable completes it exceptionally, and a null cause is
            // taken as success and passes on the completed value.
            8.toByte() -> {
                val source = first as Deferred<*>
                val target = second as CompletableDeferred<Any?>
                val cause = arg as Throwable?
                if (cause != null) {
                    if (cause is CancellationException) {
                        target.cancel(cause)
                    } else {
                        target.completeExceptionally(cause)
                    }
                } else {
                    target.complete(source.getCompleted())
                }
                Unit
            }
            // Same three-way forwarding as kind 8, but into a FutureCompleter: cancellation,
            // exception, or the deferred's completed value.
            9.toByte() -> {
                val completer = first as FutureCompleter
                val deferred: Deferred<*> = second as CompletableDeferred<*>
                val cause = arg as Throwable?
                if (cause != null) {
                    if (cause is CancellationException) {
                        completer.setCancelled()
                    } else {
                        completer.setException(cause)
                    }
                } else {
                    completer.set(deferred.getCompleted())
                }
                Unit
            }
            // Cleanup callbacks: kind 10 drops a listener from the state's callbacks and kind 12
            // removes a runnable from the owner's handler.
            10.toByte() -> {
                val state = first as ExposureCompensationState
                val listener = second as ExposureListener
                state.callbacks.remove(listener)
                Unit
            }
            11.toByte() -> {
                val interactions = first as androidx.compose.foundation.interaction.a
                val interaction = second as ExitInteraction
                interactions.c(interaction)
                Unit
            }
            12.toByte() -> {
                val owner = first as HandlerOwner
                val runnable = second as ScheduledRunnable
                owner.handler.removeCallbacks(runnable)
                Unit
            }
            // Tracks where matches fall: the first match's start is recorded once, using -1 as
            // "not yet set", and nextIndex always moves to just after the latest match; matches at
            // 2..4 and 7..8 leave 2 and 9. Every match yields an empty string.
            13.toByte() -> {
                val firstIndex = first as Ref.IntRef
                val nextIndex = second as Ref.IntRef
                val match = arg as MatchResult
                if (firstIndex.element == -1) {
                    firstIndex.element = match.range.first
                }
                nextIndex.element = match.range.last + 1
                ""
            }
            // Adds the entry through transition.a, sets transition.b to true and returns a
            // TransitionDisposable built from the same transition and entry.
            14.toByte() -> {
                val transition = first as androidx.compose.animation.core.g
                val entry = second as TransitionEntry
                transition.a.b(entry)
                transition.b.value = true
                TransitionDisposable(transition, entry, 0)
            }
            // Places every collected placeable in list order; a null placement list places
            // nothing.
            15.toByte() -> {
                val measurables = first as List<*>
                val policy = second as LayoutMeasurePolicy
                val scope = arg as androidx.compose.ui.layout.x.a
                val placements = PlacementUtils.collectPlacements(measurables, policy.measureBlock)
                if (placements != null) {
                    val size: Int = placements.size
                    var i = 0
                    while (i < size) {
                        val placement = placements[i] as Pair<*, *>
                        val placeable = placement.first as androidx.compose.ui.layout.x
                        // A placement may carry no offset function, in which case position 0L is
                        // passed instead of calling it.
                        val offset = placement.second as (() -> Any?)?
                        androidx.compose.ui.layout.x.a.i(
                            scope,
                            placeable,
                            if (offset != null) (offset.invoke() as androidx.compose.ui.unit.d).a else 0L
                        )
                        i++
                    }
                }
                Unit
            }
            // Queues the argument together with the captured channel as a pending event on the
            // dispatcher, to be handled later.
            16.toByte() -> {
                val dispatcher = first as ChannelDispatcher
                val channel = second as kotlinx.coroutines.channels.e
                dispatcher.pendingEvents.add(PendingEvent(arg, channel))
                Unit
            }
            // For a key in the captured set, every channel mapped to it is added to
            // affectedChannels; the map value is either one channel or a MutableElementSet of
            // them, and keys outside the set are ignored.
            17.toByte() -> {
                val keys = first as Set<*>
                val dispatcher = second as ChannelDispatcher
                if (keys.contains(arg)) {
                    val channelsByKey = dispatcher.channelsByKey
                    val affected = dispatcher.affectedChannels
                    val value = channelsByKey.get(arg)
                    if (value != null) {
                        if (value is MutableElementSet) {
                            val set: ElementSet = value
                            val elements: Array<Any?> = set.elements
                            val metadata: LongArray = set.metadata
                            val lastGroup = metadata.size - 2
                            if (lastGroup >= 0) {
                                // Walk each group of eight metadata bytes; a byte below 0x80 marks a filled slot.
                                var group = 0
                                while (true) {
                                    var word = metadata[group]
                                    // A group is skipped when every byte has its top bit set and
                                    // its lowest bit clear, meaning none of its eight slots is
                                    // filled.
                                    if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                        // Gives 8 slots for every group before the last and 7 for
                                        // the last: when group equals lastGroup the difference is
                                        // 0, its inverse is -1, and shifting that right by 31
                                        // gives 1.
                                        val count = 8 - ((group - lastGroup).inv() ushr 31)
                                        var slot = 0
                                        while (slot < count) {
                                            if ((word and 0xffL) < 128L) {
                                                // Slot index is group times eight plus slot, so slot
                                                // 2 of group 1 reads element 10.
                                                affected.add(elements[(group shl 3) + slot] as kotlinx.coroutines.channels.r)
                                            }
                                            word = word shr 8
                                            slot++
                                        }
                                        if (count != 8) {
                                            break
                                        }
                                    }
                                    // This break ends the scan when the last group was skipped by
                                    // the check above, since the count-based break only runs for
                                    // scanned groups.
                                    if (group == lastGroup) {
                                        break
                                    }
                                    group++
                                }
                            }
                        } else {
                            affected.add(value as kotlinx.coroutines.channels.r)
                        }
                    }
                }
                Unit
            }
            18.toByte() -> {
                val target = first as ReleaseTarget
                val holder = second as ResourceHolder
                target.release(holder.resource)
                Unit
            }
            // The node's rtlAware flag picks which of the two placement calls is used; both pass
            // the node's x and y through scope.m0.
            19.toByte() -> {
                val node = first as OffsetNode
                val placeable = second as androidx.compose.ui.layout.x
                val scope = arg as androidx.compose.ui.layout.x.a
                val rtlAware: Boolean = node.rtlAware
                val offsetX = node.x
                if (rtlAware) {
                    androidx.compose.ui.layout.x.a.j(scope, placeable, scope.m0(offsetX), scope.m0(node.y), 0.0f, 4, null)
                } else {
                    androidx.compose.ui.layout.x.a.h(scope, placeable, scope.m0(offsetX), scope.m0(node.y), 0.0f, 4, null)
                }
                Unit
            }
            // Draws a ring whose radius is the outer radius minus half the stroke width, so an
            // outer radius of 10 with stroke 2 gives 9.
            20.toByte() -> {
                val colorState = first as androidx.compose.runtime.j0<*>
                val radiusState = second as androidx.compose.runtime.j0<*>
                val scope = arg as androidx.compose.ui.graphics.drawscope.d
                val strokeWidth: Float = scope.Z(androidx.compose.material3.x.c_3)
                val color: Long = (colorState.value as androidx.compose.ui.graphics.e).j()
                val outerRadius: Float = scope.Z(androidx.compose.ui.unit.c.b(SelectionControlTokens.iconSize / 2.0f))
                val halfStroke = strokeWidth / 2.0f
                androidx.compose.ui.graphics.drawscope.d.Q(
                    scope, color, outerRadius - halfStroke, 0L, StrokeStyle(strokeWidth, 0.0f, 0, 0, 30), 108
                )
                // The inner filled circle is drawn only when the comparison of radiusState against
                // zero is positive, using the same half-stroke inset.
                if (androidx.compose.ui.unit.c.a(
                        (radiusState.value as androidx.compose.ui.unit.c).n,
                        androidx.compose.ui.unit.c.b(0.0f)
                    ) > 0
                ) {
                    androidx.compose.ui.graphics.drawscope.d.Q(
                        scope,
                        (colorState.value as androidx.compose.ui.graphics.e).j(),
                        scope.Z((radiusState.value as androidx.compose.ui.unit.c).n) - halfStroke,
                        0L,
                        FillStyle.INSTANCE,
                        108
                    )
                }
                Unit
            }
            // Under stateLock, closeCause and the ShutDown state are written together. A failure
            // becomes the close cause, with a non-cancellation cause attached as suppressed;
            // without a failure the close cause is null even if a cause was given.
            21.toByte() -> {
                val host = first as CompositionHost
                val failure = second as Throwable?
                val cause = arg as Throwable?
                synchronized(host.stateLock) {
                    var closeCause: Throwable? = null
                    if (failure != null) {
                        if (cause != null && cause !is CancellationException) {
                            failure.addSuppressed(cause)
                        }
                        closeCause = failure
                    }
                    host.closeCause = closeCause
                    host.state.value = HostState.ShutDown
                }
                Unit
            }
            // Each read value goes to the observer and, when a set was captured, is also collected
            // there; a null set only skips the collection.
            22.toByte() -> {
                val observer = first as ReadObserver
                val reads = second as MutableElementSet?
                (observer as ReadObserverImpl).recordRead(arg)
                reads?.add(arg)
                Unit
            }
            // Stores a CombinedPadding of the captured base and the argument in the holder,
            // replacing the previous padding value.
            23.toByte() -> {
                val holder = first as PaddingHolder
                val base = second as androidx.compose.foundation.layout.j0
                val extra = arg as androidx.compose.foundation.layout.j0
                val spacing = androidx.compose.material3.y.a
                val combined = CombinedPadding(base, extra)
                holder.padding.value = combined
                Unit
            }
            24.toByte() -> {
                val dispatcher = first as ScrollDispatcher
                val config = second as ScrollConfig
                val delta = arg as ScrollDelta
                // reverseDirection flips the sign of the offset before dispatch; the orientation
                // selects which form of the offset is built.
                val sign = if (delta.reverseDirection) -1.0f else 1.0f
                val offset: Long = delta.offset
                dispatcher.dispatchScroll(
                    androidx.compose.ui.geometry.a.f(
                        sign,
                        if (config.orientation == LayoutOrientation.Horizontal) {
                            androidx.compose.ui.geometry.a.a(offset, 0.0f, 1)
                        } else {
                            androidx.compose.ui.geometry.a.a(offset, 0.0f, 2)
                        }
                    ),
                    1
                )
                Unit
            }
            // Completes every captured awaiter, with the failure when one is given or with Unit
            // otherwise, then removes exactly those awaiters from the registry under its lock; the
            // completions run outside the lock.
            25.toByte() -> {
                val awaiters = first as List<CompletableDeferred<Unit>>
                val registry = second as AwaiterRegistry
                val cause = arg as Throwable?
                if (cause != null) {
                    val iterator = awaiters.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().completeExceptionally(cause)
                    }
                } else {
                    val iterator = awaiters.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().complete(Unit)
                    }
                }
                synchronized(registry.lock) {
                    registry.awaiters.removeAll(awaiters)
                }
                Unit
            }
            26.toByte() -> {
                val configs = first as HashMap<Any?, Any?>
                val factory = second as ConfigFactory
                val useCase = arg as androidx.camera.core.k
                // A use case without an entry in configs is reported through Checks.fail; if that
                // call returns, the branch yields null instead of the result of q.
                val entry = configs[useCase]
                if (entry != null) {
                    val useCaseConfigs = entry as UseCaseConfigs
                    useCase.q(factory, useCaseConfigs.primary, useCaseConfigs.secondary)
                } else {
                    Checks.fail("Required value was null.")
                    null
                }
            }
            // Scales the argument offset by the current scale and writes offsetState only when x
            // or y differs; both Longs pack x float bits in the high 32 bits and y in the low 32,
            // so (4, 6) at scale 1.5 becomes (6, 9).
            27.toByte() -> {
                val scaleState = first as ScaleState
                val offsetState = second as androidx.compose.runtime.w<Any?>
                val offset = arg as androidx.compose.ui.geometry.b
                val scale: Float = (scaleState.scale.value as Number).toFloat()
                val scaledX = Float.fromBits((offset.h() shr 32).toInt()) * scale
                val scaledY = Float.fromBits((offset.h() and 0xffffffffL).toInt()) * scale
                if (Float.fromBits(((offsetState.value as androidx.compose.ui.geometry.b).h() shr 32).toInt()) != scaledX
                    || Float.fromBits(((offsetState.value as androidx.compose.ui.geometry.b).h() and 0xffffffffL).toInt()) != scaledY
                ) {
                    offsetState.value = androidx.compose.ui.geometry.b.a(
                        (scaledX.toRawBits().toLong() shl 32) or (scaledY.toRawBits().toLong() and 0xffffffffL)
                    )
                }
                Unit
            }
            // Draws the captured outline with the color source's current color, read on each draw
            // rather than captured when the lambda is built.
            28.toByte() -> {
                val outline = first as ShapeOutline
                val colorSource = second as ColorSource
                PointerUtils.drawOutline(
                    arg as androidx.compose.ui.graphics.drawscope.d,
                    outline,
                    (colorSource.current.get() as androidx.compose.ui.graphics.e).j()
                )
                Unit
            }
            else -> {
                // Builds the outline from the draw cache's size and layout direction, then
                // registers a kind 28 instance that draws it behind the content.
                val shape = first as androidx.compose.ui.graphics.m
                val colorSource = second as ColorSource
                val scope = arg as DrawCacheScope
                val outline: ShapeOutline = shape.a(scope.drawParams.size(), scope.drawParams.layoutDirection, scope)
                val drawOutline = DispatchLambda(outline, colorSource, 28)
                scope.drawBehind(DrawBlock(drawOutline, 6))
            }
        }
    }
}
