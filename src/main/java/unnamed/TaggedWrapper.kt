/*
 * Wraps one object in `value` and tags it with a one-byte `kind`; each constructor chooses the
 * kind and builds the matching value. Every method casts `value` to the type its role needs:
 * DataStore forwarding, profile-install result logging, future callbacks, vector spring animation,
 * rope building, velocity clamping, pointer tracking and snapshot read observation. Calling a
 * method on an instance built for another kind ends in a cast failure. Only `runAndWatch` replaces
 * `value` after construction, and `applyUpdates` mutates its map in place, so that state carries
 * over between calls.
 */
package unnamed

import android.content.Context
import android.graphics.Region
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.datastore.core.DataStore
import androidx.profileinstaller.ProfileInstallReceiver
import kotlinx.coroutines.flow.Flow
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Stack

/**
 * Multi-purpose wrapper whose behaviour depends on [kind]; [value] holds the wrapped object.
 */
class TaggedWrapper : DataStore<Any?>, InstallDiagnostics, FutureResultCallback, VectorAnimation {

    /**
     * Fixed at construction; `getItem`, `onFailure` and `onSuccess` branch on it to decide how
     * `value` is read.
     */
    @JvmField
    val kind: Byte

    /**
     * Mutable so `runAndWatch` can swap a single-channel observer for its promoted multi-channel
     * form.
     */
    @JvmField
    var value: Any?

    constructor(values: LongArray?) {
        // Kind 8 holds a GrowableLongBuffer containing the given longs, or an empty one for null
        // input.
        kind = 8
        val buffer: LongBuffer
        if (values != null) {
            // The array is copied, so later writes to the caller's array do not reach the buffer.
            val copy = values.copyOf()
            buffer = GrowableLongBuffer(copy.size)
            // The insertion index is the buffer's current count, so the copied values go after any
            // existing entries.
            val index = buffer.count
            if (index < 0) {
                IndexChecks.fail("")
            }
            if (copy.size != 0) {
                val newSize = copy.size + index
                var content = buffer.content
                // Grows to the larger of the needed size and 1.5 times the current capacity:
                // capacity 4 with 10 needed gives 10, capacity 10 with 12 needed gives 15.
                if (content.size < newSize) {
                    content = content.copyOf(Math.max(newSize, content.size * 3 / 2))
                    buffer.content = content
                }
                val size = buffer.count
                if (index != size) {
                    content.copyInto(content, copy.size + index, index, size)
                }
                copy.copyInto(content, index, 0, copy.size)
                // The count advances by the number of copied values, which marks them as filled.
                buffer.count += copy.size
            }
        } else {
            buffer = GrowableLongBuffer()
        }
        value = buffer
    }

    constructor(value: Any?, kind: Byte) {
        this.kind = kind
        this.value = value
    }

    /**
     * Kind 20 wraps a VectorCurveSpec over per-dimension spring curves (kind 17) when a threshold
     * vector is given, otherwise over one shared curve (kind 18).
     */
    constructor(dampingRatio: Float, stiffness: Float, threshold: ValueVector?) {
        kind = 20
        // Reads the table so that AnimationTables is initialised.
        AnimationTables.table
        val curves = if (threshold != null) {
            TaggedWrapper(threshold, dampingRatio, stiffness)
        } else {
            TaggedWrapper(dampingRatio, stiffness)
        }
        value = VectorCurveSpec(curves, 17)
    }

    /**
     * Kind 23 holds the owner through a WeakReference, so the wrapper does not keep it reachable.
     */
    constructor(owner: androidx.lifecycle.s) {
        kind = 23
        value = WeakReference(owner)
    }

    constructor(delegate: Delegate) {
        kind = 11
        value = DelegateHolder(DefaultMarker, delegate)
    }

    /**
     * Kind 10: on API 30 and above a KeyboardControllerApi30 bound to the view; below that a kind
     * 9 wrapper around the view, whose `value` is the View that `hideKeyboard` and `focusEditor`
     * cast to.
     */
    constructor(view: View) {
        kind = 10
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = KeyboardControllerApi30(view, 9)
            controller.view = view
            value = controller
        } else {
            value = TaggedWrapper(view, 9)
        }
    }

    /**
     * The flag is unused; the instance starts with a null value.
     */
    constructor(kind: Byte, flag: Boolean) {
        this.kind = kind
        value = null
    }

    /**
     * Kinds 4, 5, 14 and 21 get their own starting object; any other kind gets an empty
     * LongSparseMap, which is the per-pointer history that `applyUpdates` reads.
     */
    constructor(kind: Byte) {
        this.kind = kind
        value = when (kind.toInt()) {
            4 -> Stack<ByteString>()
            5 -> Region()
            14 -> lazy(LazyValueFactory(this))
            21 -> PlanarVelocityTracker()
            else -> LongSparseMap(null)
        }
    }

    /**
     * One SpringCurve per dimension, each with that dimension's threshold, so `getItem(i)` returns
     * the curve for dimension i.
     */
    constructor(threshold: ValueVector, dampingRatio: Float, stiffness: Float) {
        kind = 17
        val count = threshold.size()
        value = Array(count) { SpringCurve(dampingRatio, stiffness, threshold.get(it)) }
    }

    /**
     * One curve with threshold 0.01, which `getItem` returns for every index.
     */
    constructor(dampingRatio: Float, stiffness: Float) {
        kind = 18
        value = SpringCurve(dampingRatio, stiffness, 0.01f)
    }

    private fun ignoreError(error: Throwable) { }

    override fun isInfinite(): Boolean = false

    /**
     * This method and the other animation overrides forward to the VectorCurveSpec, so they hold
     * only for kind 20.
     */
    override fun durationNanos(
        initialValue: ValueVector,
        targetValue: ValueVector,
        initialVelocity: ValueVector
    ): Long {
        return (value as VectorCurveSpec).durationNanos(initialValue, targetValue, initialVelocity)
    }

    /**
     * Codes 6, 7 and 8 are logged as errors with `data` cast to Throwable, and every other code at
     * debug level; unknown codes log an empty message. The code is then passed to the
     * ProfileInstallReceiver in `value`.
     */
    override fun onResultReceived(code: Int, data: Serializable?) {
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (value as ProfileInstallReceiver).setResultCode(code)
    }

    override fun onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun valueAtNanos(
        playTimeNanos: Long,
        initialValue: ValueVector,
        targetValue: ValueVector,
        initialVelocity: ValueVector
    ): ValueVector = (value as VectorCurveSpec).valueAtNanos(playTimeNanos, initialValue, targetValue, initialVelocity)

    /**
     * Both DataStore members forward to the wrapped DataStore, so reads and updates reach the same
     * store.
     */
    override suspend fun updateData(transform: suspend (t: Any?) -> Any?): Any? =
        (value as DataStore<Any?>).updateData { transform(it) }

    /**
     * `raw` packs an x and a y velocity limit; each must be greater than zero, and NaN fails too
     * because the test is negated. Each axis tracker then computes its value from its own limit,
     * and the results are packed again.
     */
    fun clampVelocity(raw: Long): Long {
        val tracker = value as PlanarVelocityTracker
        if (!(PackedVelocity.x(raw) > 0f) || !(PackedVelocity.y(raw) > 0f)) {
            ArgumentChecks.fail("maximumVelocity should be a positive value. You specified=" + PackedVelocity.format(raw))
        }
        return VelocityPacker.pack(
            tracker.xAxis.calculate(PackedVelocity.x(raw)),
            tracker.yAxis.calculate(PackedVelocity.y(raw))
        )
    }

    override val data: Flow<Any?>
        get() = (value as DataStore<Any?>).data

    /**
     * Balanced pieces are pushed onto the stack, merging with shorter pieces already there; an
     * unbalanced RopeNode is split and its halves are added left first, so order is kept; any
     * other ByteString type fails.
     */
    fun addByteString(byteString: ByteString) {
        if (byteString.isBalanced()) {
            val length = byteString.size()
            val minLengths = RopeNode.minLengthByDepth
            // Gives the index of the largest table entry below the length: binarySearch returning
            // -4 (insertion point 3) becomes -3 after the increment, then 2. An exact match keeps
            // its own index.
            var depth = Arrays.binarySearch(minLengths, length)
            if (depth < 0) {
                depth++
                depth = -depth - 1
            }
            // The minimum length one depth further up; a top-of-stack piece shorter than this must
            // be merged before the new piece can go on the stack.
            val nextMinLength = minLengths[depth + 1]
            val stack = value as Stack<ByteString>
            if (!stack.isEmpty() && stack.peek().size() < nextMinLength) {
                // Merge the smaller subtrees on top of the stack before attaching the new piece.
                val minLength = minLengths[depth]
                // Pieces lower in the stack come earlier in the byte order, so each popped piece
                // becomes the left child and the prefix stays in order.
                var prefix: ByteString = stack.pop()
                while (!stack.isEmpty() && stack.peek().size() < minLength) {
                    val left = stack.pop()
                    prefix = RopeNode(left, prefix)
                }
                // The new piece is attached after the merged prefix.
                var rope = RopeNode(prefix, byteString)
                while (!stack.isEmpty()) {
                    val lengths = RopeNode.minLengthByDepth
                    var ropeDepth = Arrays.binarySearch(lengths, rope.totalLength)
                    if (ropeDepth < 0) {
                        ropeDepth++
                        ropeDepth = -ropeDepth - 1
                    }
                    // The threshold is the table entry one depth above the rope's length; a stack
                    // top at least that long stays separate, and a shorter one is folded in on the
                    // left.
                    ropeDepth++
                    val limit = lengths[ropeDepth]
                    if (stack.peek().size() >= limit) {
                        break
                    }
                    val left = stack.pop()
                    rope = RopeNode(left, rope)
                }
                stack.push(rope)
                return
            }
            // The stack is empty or its top is already long enough, so the piece is pushed
            // unmerged.
            stack.push(byteString)
            return
        }
        if (byteString is RopeNode) {
            addByteString(byteString.left)
            addByteString(byteString.right)
            return
        }
        val typeName = byteString.javaClass.toString()
        ContractChecks.fail(
            StringConcat.join(
                StringBuilder(typeName.length + 49),
                "Has a new type of ByteString been created? Found ",
                typeName
            )
        )
    }

    override fun velocityAtNanos(
        playTimeNanos: Long,
        initialValue: ValueVector,
        targetValue: ValueVector,
        initialVelocity: ValueVector
    ): ValueVector = (value as VectorCurveSpec).velocityAtNanos(playTimeNanos, initialValue, targetValue, initialVelocity)

    override fun endVelocity(
        initialValue: ValueVector,
        targetValue: ValueVector,
        initialVelocity: ValueVector
    ): ValueVector = (value as VectorCurveSpec).endVelocity(initialValue, targetValue, initialVelocity)

    /**
     * Kind 17 returns the curve for that index, kind 18 returns its single curve whatever the
     * index, and other kinds cast `value` itself.
     */
    fun getItem(index: Int): FloatCurve {
        return when (kind.toInt()) {
            17 -> (value as Array<SpringCurve>)[index]
            18 -> value as SpringCurve
            else -> value as FloatCurve
        }
    }

    /**
     * A NullPointerException or IllegalArgumentException from the map is logged and treated like a
     * missing map: the method returns null. Otherwise the formats are boxed into an Array<Int>.
     */
    fun getOutputFormats(): Array<Int>? {
        var formats: Array<Int>? = null
        val outputFormats: IntArray? = try {
            val map = value as StreamConfigurationMap?
            map?.outputFormats
        } catch (npe: NullPointerException) {
            Logger.warn(
                "StreamConfigurationMapCompatBaseImpl",
                "Failed to get output formats from StreamConfigurationMap", npe
            )
            null
        } catch (iae: IllegalArgumentException) {
            Logger.warn(
                "StreamConfigurationMapCompatBaseImpl",
                "Failed to get output formats from StreamConfigurationMap", iae
            )
            null
        }
        if (outputFormats != null) {
            formats = Array(outputFormats.size) { outputFormats[it] }
        }
        return formats
    }

    /**
     * Returns 0 when no StreamConfigurationMap is held.
     */
    fun getOutputMinFrameDuration(format: Int, size: Size): Long {
        val map = value as StreamConfigurationMap?
        if (map != null) {
            return map.getOutputMinFrameDuration(format, size)
        }
        return 0L
    }

    /**
     * Kind 13 ignores failures; every other kind logs the error and terminates the held
     * EncoderSession.
     */
    override fun onFailure(error: Throwable) {
        when (kind.toInt()) {
            13 -> {}
            else -> {
                Logger.warn("VideoEncoderSession", "VideoEncoder configuration failed.", error)
                (value as EncoderSession).terminate()
            }
        }
    }

    /**
     * Kind 13 runs its CompletionTask on success; other kinds ignore the result.
     */
    override fun onSuccess(result: Any?) {
        when (kind.toInt()) {
            13 -> (value as CompletionTask).run()
            else -> {}
        }
    }

    /**
     * Returns null when no StreamConfigurationMap is held.
     */
    fun getOutputSizes(format: Int): Array<Size>? {
        val map = value as StreamConfigurationMap?
        if (map != null) {
            return map.getOutputSizes(format)
        }
        return null
    }

    /**
     * Uses the view's window token with no flags; a null view leaves the keyboard as it is.
     */
    fun hideKeyboard() {
        val view = value as View?
        if (view != null) {
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * `value` maps each pointer id to its last down-state history. Each incoming pointer becomes a
     * PointerChange pairing current data with previous data. A pointer with no history uses its
     * own uptime and position with previous-down false, and a known pointer has its stored screen
     * position converted to local coordinates.
     */
    fun applyUpdates(batch: PointerEventBatch, positions: PositionCalculator): ProcessedPointerEvent {
        val previousData = value as LongSparseMap
        val pointers = batch.pointers
        val changes = LongSparseMap(pointers.size)
        val size = pointers.size
        for (i in 0 until size) {
            val pointer = pointers[i] as PointerEventData
            val id = pointer.id
            val history = previousData.get(id) as PointerHistory?

            val previousUptime: Long
            val previousPosition: Long
            val previousDown: Boolean

            if (history == null) {
                previousUptime = pointer.uptime
                previousPosition = pointer.position
                previousDown = false
            } else {
                previousUptime = history.uptime
                previousDown = history.down
                previousPosition = positions.screenToLocal(history.positionOnScreen)
            }

            changes.put(
                pointer.id,
                PointerChange(
                    pointer.id, pointer.uptime, pointer.position, pointer.down, pointer.pressure,
                    previousUptime, previousPosition, previousDown, pointer.type, pointer.activeHover,
                    pointer.historical, pointer.scrollDelta, pointer.originalEventPosition, pointer.classification
                )
            )

            val down = pointer.down
            if (down) {
                // History is kept only while the pointer is down; removing it on release makes the
                // next press start with no previous data.
                previousData.put(id, PointerHistory(pointer.uptime, pointer.positionOnScreen, down))
            } else {
                previousData.remove(id)
            }
        }
        return ProcessedPointerEvent(changes, batch)
    }

    /**
     * Fails when `value` is null. A single-channel observer already tracking a different channel
     * is promoted to a MultiChannelObserver that receives its keys under the old channel. The
     * block then runs inside a snapshot carrying the observer's read observer, and the tracked
     * reads are flushed afterwards.
     */
    fun runAndWatch(channel: kotlinx.coroutines.channels.e, block: () -> Any?): Any? {
        if ((value as ChannelObserver?) == null) {
            StateChecks.fail("Called runAndWatch on a manager that has been disposed of")
        }
        val manager = value as ChannelObserver?
        if (manager is SingleChannelObserver) {
            val currentChannel = manager.channel
            if (currentChannel != null && currentChannel != channel) {
                val promoted = MultiChannelObserver()
                val previousChannel = manager.channel
                if (previousChannel == null) {
                    StateChecks.fail("promote must only be called when a manager is managing subscriptions for one channel and needs to start managing them for a second")
                }
                val keys = manager.trackedKeys
                val subscriptions = promoted.subscriptions
                if (keys == null) {
                    // With no key set, the observer tracks exactly one key.
                    val key = manager.singleKey!!
                    subscriptions.add(ChannelSubscription(key, previousChannel))
                } else {
                    // Walks the occupied slots of the key set's metadata groups.
                    val elements = keys.elements
                    val metadata = keys.metadata
                    // The metadata array holds one long per group of eight slots; its last entry
                    // is not visited, so the last group walked sits at size minus 2.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            // A group is skipped when no byte of its metadata word marks an
                            // occupied slot.
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // Every group before the last gives 8 slots and the last gives 7:
                                // with lastIndex 2, group 0 gives 0 - 2 = -2, inverted 1, shifted
                                // 0, so 8; group 2 gives 0, inverted -1, shifted 1, so 7.
                                val count = 8 - ((group - lastIndex).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((slots and 0xffL) < 128L) {
                                        // Slot `slot` of group `group` sits at element index group
                                        // * 8 + slot.
                                        val key = elements[(group shl 3) + slot]
                                        subscriptions.add(ChannelSubscription(key, previousChannel))
                                    }
                                    slots = slots shr 8
                                }
                                // Fewer than eight slots means the last group has been walked.
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == lastIndex) {
                                break
                            }
                            group++
                        }
                    }
                }
                // The promoted observer is flushed and the old one disposed before it replaces
                // `value`, so the old one does not keep its subscriptions.
                promoted.flush()
                manager.dispose()
                value = promoted
            }
        }

        // Cast again because promotion may have replaced `value`.
        val active = value as ChannelObserver
        val readObserver = active.readObserver(channel)
        val snapshot = SnapshotState.current().withReadObserver(readObserver)
        // The observer starts on the channel before the block reads anything. The previous
        // snapshot frame is restored before the snapshot is disposed, and both happen even when
        // the block throws.
        active.start(channel)
        val result = try {
            val previous = snapshot.enter()
            try {
                block()
            } finally {
                SnapshotFrame.restore(previous)
            }
        } finally {
            snapshot.dispose()
        }
        active.flush()
        return result
    }

    /**
     * Copies the bounds into the held Region, replacing its earlier contents.
     */
    fun setRegion(bounds: IntBounds) {
        (value as Region).set(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    /**
     * An editable root, or one in edit mode, takes focus itself; otherwise the currently focused
     * view in its hierarchy is used. If neither gives a view, the content view is tried, and the
     * runnable is posted only when that view's window has focus.
     */
    fun focusEditor() {
        val root = value as View?
        if (root != null) {
            var view: View?
            if (!root.isInEditMode && !root.onCheckIsTextEditor()) {
                view = root.rootView.findFocus()
            } else {
                root.requestFocus()
                view = root
            }
            if (view == null) {
                view = root.rootView.findViewById(android.R.id.content)
            }
            if (view != null && view.hasWindowFocus()) {
                view.post(ViewRunnable(view, 29))
            }
        }
    }
}
