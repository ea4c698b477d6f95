/*
 * A restricted suspend lambda that runs with a PointerScope as its receiver and holds two pointer
 * gesture handlers, chosen by variant. Variant 0 awaits one event and updates the ClickState click
 * count from the time and position gap to the previous change. It then hands off to a
 * button-press, single-click or multi-click handler. Variant 1 waits for a first down and tracks
 * that pointer; a lift or a timeout ends it quietly, and otherwise it requests focus if needed,
 * calls onPress and consumes the pointer until release. label records the resume point, and scope,
 * state and extra carry values across suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.ui.Modifier
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.RestrictedSuspendLambda

class PointerGestureProcessor : RestrictedSuspendLambda, Function2<PointerScope, Continuation<Any?>, Any?> {
    /**
     * label is the resume point. It is 0 before the first run. Variant 0 uses 1 to 4 and variant 1
     * uses 1 to 3, and any other value on resume is reported through Failures.illegalState.
     */
    @JvmField var label: Byte = 0
    /**
     * scope holds the PointerScope receiver set by create. Variant 0 clears it before its final
     * handler calls, because nothing after them reads it.
     */
    @JvmField var scope: Any? = null
    /**
     * variant is 0 for the click-counting handler and 1 for the focus-and-press handler. It
     * decides how target, state and extra are read.
     */
    @JvmField val variant: Byte
    /**
     * target is the GestureCallbacks for variant 0 and the ClickableFocusNode for variant 1. It
     * never changes after construction.
     */
    @JvmField val target: Any?
    @JvmField var state: Any? = null
    /**
     * extra holds the TapCallbacks in variant 0 and, in variant 1, the PointerPass chosen while
     * tracking. The state field above holds the ClickState in variant 0 and the down change in
     * variant 1.
     */
    @JvmField var extra: Any? = null

    /**
     * Builds variant 0, keeping the click state and tap callbacks in the mutable slots so create
     * can copy them into a new instance.
     */
    constructor(
        clickState: ClickState,
        tapCallbacks: TapCallbacks,
        callbacks: GestureCallbacks,
        completion: Continuation<*>?,
    ) : super(2, completion as Continuation<Any?>?) {
        variant = 0
        state = clickState
        extra = tapCallbacks
        target = callbacks
    }

    /**
     * Builds variant 1. Only the node is captured, and state and extra start as null until
     * tracking fills them.
     */
    constructor(node: ClickableFocusNode, completion: Continuation<*>?) : super(2, completion as Continuation<Any?>?) {
        variant = 1
        target = node
    }

    /**
     * create copies the captured values into a new instance and stores the receiver value in
     * scope, where invokeSuspend reads it on its first run.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val variant = this.variant
        val target = this.target
        when (variant) {
            0.toByte() -> {
                val lambda = PointerGestureProcessor(
                    state as ClickState,
                    extra as TapCallbacks,
                    target as GestureCallbacks,
                    completion
                )
                lambda.scope = value
                return lambda
            }
            else -> {
                val lambda = PointerGestureProcessor(target as ClickableFocusNode, completion)
                lambda.scope = value
                return lambda
            }
        }
    }

    override fun invoke(scope: PointerScope, completion: Continuation<Any?>): Any? {
        return when (variant) {
            0.toByte() -> (create(scope, completion) as PointerGestureProcessor).invokeSuspend(Result.success(Unit))
            else -> (create(scope, completion) as PointerGestureProcessor).invokeSuspend(Result.success(Unit))
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val target = this.target
        when (variant) {
            0.toByte() -> {
                val clickState = this.state as ClickState
                val suspended = COROUTINE_SUSPENDED
                // On resume, labels 2, 3 and 4 come back from a final handler call, so they only
                // rethrow a failure and return Unit. Label 1 comes back with the awaited event in
                // result.
                val label = this.label
                val scope: PointerScope
                val awaited: Any?
                if (label.toInt() != 0) {
                    if (label.toInt() != 1) {
                        if (label.toInt() != 2 && label.toInt() != 3 && label.toInt() != 4) {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        result.getOrThrow()
                        return Unit
                    }
                    scope = this.scope as PointerScope
                    awaited = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    scope = this.scope as PointerScope
                    this.scope = scope
                    this.label = 1
                    // label 1 is stored before suspending, so the resumed call reads the event
                    // from result and skips the await.
                    awaited = TapGestures.awaitEvent(scope, this)
                    if (awaited === suspended) {
                        return suspended
                    }
                }
                val event = awaited as PointerEventData
                val config = clickState.viewConfig as GestureConfig
                val previous = clickState.lastChange as PointerChange?
                val change = event.changes.get(0) as PointerChange
                // Count clicks that follow each other quickly and close together
                if (previous != null && change.uptimeMillis - previous.uptimeMillis < config.multiClickTimeoutMillis()) {
                    // The press falls within multiClickTimeoutMillis of the previous change. The
                    // count grows only when the value computed from the two positions is below the
                    // slop for the previous pointer type. For example, with a 300 ms timeout,
                    // changes at 100 ms and 250 ms that pass the slop test give count 2. A change
                    // at 450 ms would reset the count to 1.
                    val slop = PointerSlop.forType(config, previous.type)
                    if (androidx.compose.ui.geometry.a.c(androidx.compose.ui.geometry.a.d(previous.position, change.position)) < slop) {
                        clickState.clickCount++
                    } else {
                        clickState.clickCount = 1
                    }
                } else {
                    clickState.clickCount = 1
                }
                // The change is stored so the next invocation compares its time and position
                // against this one.
                clickState.lastChange = change
                val pressed = EventChecks.anyPressed(event)
                buttons@ while (true) {
                    // A press with a button set whose bits share any bit with 0x21 goes to
                    // handleButtonPress under label 2. This happens only when no change in the
                    // event is already consumed.
                    if (pressed && (event.buttons and 0x21) != 0) {
                        val changes = event.changes
                        val size = changes.size
                        for (i in 0 until size) {
                            if ((changes.get(i) as PointerChange).isConsumed()) {
                                // One consumed change abandons the button path. Because pressed is
                                // true, the check below then ends the gesture without calling any
                                // handler.
                                break@buttons
                            }
                        }
                        val tapCallbacks = this.extra as TapCallbacks
                        this.scope = null
                        this.label = 2
                        if (TapGestures.handleButtonPress(scope, tapCallbacks, clickState, event, this) === suspended) {
                            return suspended
                        }
                        return Unit
                    }
                    break
                }
                // A pressed event that did not take the button path ends here. Click handlers
                // therefore run only for events in which no pointer is pressed.
                if (pressed) {
                    return Unit
                }
                val clickCount = clickState.clickCount
                val callbacks = target as GestureCallbacks
                // A count of 1 goes to handleSingleClick. A count of 2 or more goes to
                // handleMultiClick along with the count. Both calls clear scope first and store
                // their own label.
                if (clickCount == 1) {
                    this.scope = null
                    this.label = 3
                    if (TapGestures.handleSingleClick(scope, callbacks, event, this) !== suspended) {
                        return Unit
                    }
                } else {
                    this.scope = null
                    this.label = 4
                    if (TapGestures.handleMultiClick(scope, callbacks, event, clickCount, this) !== suspended) {
                        return Unit
                    }
                }
                // This return is reached only when the chosen click handler suspended. Its resume
                // then uses label 3 or 4.
                return suspended
            }
            else -> {
                val clickNode = target as ClickableFocusNode
                val suspended = COROUTINE_SUSPENDED
                val label = this.label
                var down: PointerChange
                var scope: PointerScope
                var awaited: Any?
                released@ while (true) {
                    var pass: PointerPass
                    var handlerScope: PointerScope
                    var event: Any?
                    tracking@ while (true) {
                        val firstDown: Any?
                        val downScope: PointerScope
                        // On resume, label 3 goes to the consuming loop at the end with the
                        // awaited event. Label 2 re-enters tracking with the saved pass, down and
                        // handler. Label 1 continues with the first down change taken from result.
                        if (label.toInt() != 0) {
                            if (label.toInt() != 1) {
                                if (label.toInt() != 2) {
                                    if (label.toInt() == 3) {
                                        down = this.state as PointerChange
                                        scope = this.scope as PointerScope
                                        awaited = result.getOrThrow()
                                        break@released
                                    }
                                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                                    return null
                                }
                                pass = this.extra as PointerPass
                                down = this.state as PointerChange
                                handlerScope = this.scope as PointerScope
                                event = result.getOrThrow()
                                break@tracking
                            }
                            downScope = this.scope as PointerScope
                            firstDown = result.getOrThrow()
                        } else {
                            result.getOrThrow()
                            downScope = this.scope as PointerScope
                            val initial = PointerPass.Initial
                            this.scope = downScope
                            this.label = 1
                            // label 1 and the receiver are stored before this call, so a resumed
                            // run reads its result as the first down change.
                            firstDown = androidx.compose.foundation.gestures.b.a(downScope, true, initial, this)
                            if (firstDown === suspended) {
                                return suspended
                            }
                        }
                        down = firstDown as PointerChange
                        val type = down.type
                        val position = down.position
                        // Only down changes whose type is 3 or 4 continue. Any other pointer type
                        // ends the gesture without focus or onPress.
                        if (type.toInt() != 3 && type.toInt() != 4) {
                            return Unit
                        }
                        // The position packs two float bit patterns into one Long, with x in the
                        // high 32 bits and y in the low 32. The owner size packs width and height
                        // as integers in the same way. Example: a size of (200 shl 32) or 100
                        // gives 200 wide and 100 high, so a down at (50.0, 120.0) counts as
                        // outside.
                        val x = (position shr 32).toInt()
                        val y = (position and 0xffffffffL).toInt()
                        val inside: Int = if (Float.fromBits(x) >= 0.0f
                            && Float.fromBits(x) < ((downScope as PointerEventHandler).owner.size shr 32).toInt().toFloat()
                            && Float.fromBits(y) >= 0.0f
                            && Float.fromBits(y) < ((downScope as PointerEventHandler).owner.size and 0xffffffffL).toInt().toFloat()
                        ) {
                            1
                        } else {
                            0
                        }
                        // An unfocused node whose down landed outside its bounds watches events in
                        // the Main pass. A focused node, or a down inside the bounds, uses the
                        // Initial pass.
                        pass = if (!clickNode.focused && inside == 0) {
                            PointerPass.Main
                        } else {
                            PointerPass.Initial
                        }
                        // The down, the pass and the receiver are saved with label 2 before
                        // awaiting, so a resume re-enters the tracking loop below with the event
                        // in result.
                        this.scope = downScope
                        this.state = down
                        this.extra = pass
                        this.label = 2
                        val handler = downScope as PointerEventHandler
                        handlerScope = handler
                        event = handler.awaitPointerEvent(pass, this)
                        if (event === suspended) {
                            return suspended
                        }
                        break@tracking
                    }
                    var found: PointerChange?
                    while (true) {
                        val pointerEvent = event as PointerEventData
                        val changes = pointerEvent.changes
                        val size = changes.size
                        var i = 0
                        var match: Any?
                        while (true) {
                            if (i >= size) {
                                match = null
                                break
                            }
                            match = changes.get(i)
                            val candidate = match as PointerChange
                            if (!candidate.isConsumed() && (PointerIds.same(candidate.id, down.id) && candidate.pressed)) {
                                break
                            }
                            i++
                        }
                        found = match as PointerChange?
                        if (found == null) {
                            found = null
                            break
                        }
                        val elapsed = found.uptimeMillis - down.uptimeMillis
                        val current = handlerScope as PointerEventHandler
                        // If longPressTimeoutMillis has passed since the down, or the event type
                        // is 2, tracking ends with found cleared. For example, with a 500 ms
                        // timeout, a change 600 ms after the down stops tracking.
                        if (elapsed >= current.viewConfiguration().longPressTimeoutMillis() || pointerEvent.type == 2) {
                            found = null
                            break
                        }
                        if (androidx.compose.ui.geometry.a.c(androidx.compose.ui.geometry.a.d(found.position, down.position))
                            > current.viewConfiguration().touchSlop()
                        ) {
                            break
                        }
                        // While the pointer stays within touchSlop, the next event is awaited in
                        // the same pass under label 2 and tested again.
                        this.scope = current
                        this.state = down
                        this.extra = pass
                        this.label = 2
                        val handler = current as PointerEventHandler
                        handlerScope = handler
                        event = handler.awaitPointerEvent(pass, this)
                        if (event === suspended) {
                            return suspended
                        }
                    }
                    // found is null after a release, a timeout or an event type of 2. In each case
                    // the gesture returns without focus or onPress.
                    if (found == null) {
                        return Unit
                    }
                    // Request focus on the first focus target at this node or below it
                    if (!clickNode.focused) {
                        // First walks clickNode.node and its delegates. A stack holds the extra
                        // delegates whose kind set has the 0x400 bit, and the first FocusTarget
                        // found gets requestFocus, which ends the walk.
                        var current: Modifier.Node? = clickNode.node
                        var stack: NodeVector? = null
                        while (true) {
                            if (current == null) {
                                // When that walk runs out of nodes, the children are searched
                                // depth first from a vector of capacity 16. The node must be
                                // attached here, or NodeChecks.illegalState is called.
                                if (!clickNode.node.isAttached) {
                                    NodeChecks.illegalState("visitChildren called on an unattached node")
                                }
                                val branches = NodeVector(arrayOfNulls<Modifier.Node>(16))
                                val self = clickNode.node
                                val child = self.child
                                if (child == null) {
                                    NodeTraversal.addLayoutChildren(branches, self)
                                } else {
                                    branches.add(child)
                                }
                                branchLoop@ while (true) {
                                    var size = branches.size
                                    if (size == 0) {
                                        break
                                    }
                                    size--
                                    var branch: Modifier.Node? = branches.removeAt(size) as Modifier.Node
                                    // A branch whose aggregate kind set lacks the 0x400 bit cannot
                                    // hold a match, so its layout children are pushed in its place
                                    // and the search moves on.
                                    if ((branch!!.aggregateChildKindSet and 0x400) == 0) {
                                        NodeTraversal.addLayoutChildren(branches, branch)
                                        continue
                                    }
                                    // Follows the child chain to the first node with the bit, then
                                    // checks it and its delegates as in the first walk. A
                                    // FocusTarget ends the whole search, and a chain with no match
                                    // returns to the next branch.
                                    chainLoop@ while (true) {
                                        if (branch == null) {
                                            continue@branchLoop
                                        }
                                        if ((branch.kindSet and 0x400) != 0) {
                                            var nested: NodeVector? = null
                                            while (branch != null) {
                                                if (branch is FocusTarget) {
                                                    FocusRequests.requestFocus(branch)
                                                    break@chainLoop
                                                }
                                                if ((branch.kindSet and 0x400) != 0 && branch is DelegateHolderNode) {
                                                    var delegate = branch.delegate
                                                    var count = 0
                                                    // A holder with exactly one matching delegate is
                                                    // followed in place. With two or more, the current
                                                    // pick and every further delegate go into nested,
                                                    // and branch is then taken from NodeTraversal.pop.
                                                    while (delegate != null) {
                                                        if ((delegate.kindSet and 0x400) != 0) {
                                                            if (++count == 1) {
                                                                branch = delegate
                                                            } else {
                                                                if (nested == null) {
                                                                    nested = NodeVector(arrayOfNulls<Modifier.Node>(16))
                                                                }
                                                                if (branch != null) {
                                                                    nested.add(branch)
                                                                    branch = null
                                                                }
                                                                nested.add(delegate)
                                                            }
                                                        }
                                                        delegate = delegate.child
                                                    }
                                                    if (count == 1) {
                                                        continue
                                                    }
                                                }
                                                branch = NodeTraversal.pop(nested)
                                            }
                                            continue@branchLoop
                                        }
                                        branch = branch.child
                                    }
                                    break
                                }
                                break
                            }
                            if (current is FocusTarget) {
                                FocusRequests.requestFocus(current)
                                break
                            }
                            if ((current.kindSet and 0x400) != 0 && current is DelegateHolderNode) {
                                var delegate = current.delegate
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.kindSet and 0x400) != 0) {
                                        if (++count == 1) {
                                            current = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = NodeVector(arrayOfNulls<Modifier.Node>(16))
                                            }
                                            if (current != null) {
                                                stack.add(current)
                                                current = null
                                            }
                                            stack.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (count == 1) {
                                    continue
                                }
                            }
                            current = NodeTraversal.pop(stack)
                        }
                    }
                    // onPress runs before the matching change is consumed. The pointer is then
                    // watched in the Initial pass under label 3, with the receiver and down saved
                    // for the resume.
                    clickNode.onPress.invoke()
                    found.consume()
                    val initial = PointerPass.Initial
                    this.scope = handlerScope
                    this.state = down
                    this.extra = null
                    this.label = 3
                    val handler = handlerScope as PointerEventHandler
                    scope = handler
                    awaited = handler.awaitPointerEvent(initial, this)
                    if (awaited === suspended) {
                        return suspended
                    }
                    // An event that arrived without suspending skips the resume path and goes
                    // straight to the consuming loop below.
                    break@released
                }
                // Consume the pointer's changes until it is no longer pressed
                do {
                    // Each event's unconsumed, pressed change with the down's id is consumed and
                    // another event is awaited. When no such change remains, the pointer counts as
                    // released and the gesture returns Unit.
                    val changes = (awaited as PointerEventData).changes
                    val size = changes.size
                    var i = 0
                    var match: Any?
                    while (true) {
                        if (i >= size) {
                            match = null
                            break
                        }
                        match = changes.get(i)
                        val candidate = match as PointerChange
                        if (!candidate.isConsumed() && PointerIds.same(candidate.id, down.id) && candidate.pressed) {
                            break
                        }
                        i++
                    }
                    val change = match as PointerChange?
                    if (change == null) {
                        return Unit
                    }
                    change.consume()
                    val initial = PointerPass.Initial
                    this.scope = scope
                    this.state = down
                    this.extra = null
                    this.label = 3
                    val handler = scope as PointerEventHandler
                    scope = handler
                    awaited = handler.awaitPointerEvent(initial, this)
                } while (awaited !== suspended)
                return suspended
            }
        }
    }
}
