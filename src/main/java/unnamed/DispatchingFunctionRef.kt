/*
 * One two-argument callable dispatches on the kind byte to one of six behaviours. Two kinds react
 * to a change in a toggle's checked state. One picks and applies a single action from a
 * queued-action buffer as a suspending step. One computes a required-nullable flag for a serial
 * descriptor element. The last two compare two descriptors. Each branch casts the receiver to the
 * type its kind needs, so a kind paired with the wrong receiver or arguments fails with
 * ClassCastException.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.h
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.f
import kotlinx.coroutines.c
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Two-argument function reference; [kind] selects which bound function a call runs.
 */
class DispatchingFunctionRef(
	arity: Int,
	receiver: Any?,
	owner: Class<*>,
	name: String,
	signature: String,
	flags: Int,
	val kind: Byte
) : f(arity, receiver, owner, name, signature, flags), Function2<Any?, Any?, Any?>, h {
	override fun invoke(p1: Any?, p2: Any?): Any? {
		when (kind.toInt()) {
			0 -> {
				val oldState = p1 as ToggleState
				val newState = p2 as ToggleState
				val self = receiver as ControllerHost
				// Nothing happens unless the host is enabled and the checked value really changed
				// to true.
				if (self.enabled) {
					val newChecked = newState.value()
					if (newChecked != oldState.value()) {
						if (newChecked) {
							// The capture starts null. If the collected task sets it to anything,
							// the call aborts through AbortSignal.fail and returns null instead of
							// Unit.
							val captured = Ref.ObjectRef<Any?>()
							Collector.collect(self, ResultCapture(captured, self))
							if (captured.element != null) {
								AbortSignal.fail()
								return null
							}
						}
					}
				}
				return Unit
			}
			1 -> {
				val oldState = p1 as ToggleState
				val newState = p2 as ToggleState
				val self = receiver as InteractionController
				if (self.enabled) {
					val newChecked = newState.value()
					if (newChecked != oldState.value()) {
						// The callback sees the new value before any launch, collection or refresh
						// runs.
						self.onToggle?.invoke(newChecked)
						val rippleRadius = PointerDefaults.rippleRadius
						if (newChecked) {
							c.c(self.scope(), null, null, LaunchedTask(self, null, 7.toByte()), 3, null)
							val captured = Ref.ObjectRef<Any?>()
							Collector.collect(self, CollectionTask(captured, self, 13.toByte()))
							if (captured.element != null) {
								AbortSignal.fail()
								return null
							}
							// After a clean collection, a refresh runs only when a placement
							// listener exists, its node is enabled and the controller is still
							// enabled.
							val placementListener = self.placementListener
							if (placementListener != null && placementListener.node().enabled && self.enabled) {
								Refresher.refresh(self, rippleRadius)
							}
						} else if (self.enabled) {
							Refresher.refresh(self, rippleRadius)
						}
						NodeCoordinatorLookup.of(self).update()
						val source = self.interaction
						if (source != null) {
							val currentHover = self.hoverInteraction
							// Checking on releases any current hover before emitting a fresh one.
							// Checking off only releases. So afterwards hoverInteraction is null
							// when unchecked and holds the new interaction when checked.
							if (newChecked) {
								if (currentHover != null) {
									val release = InteractionRelease(currentHover)
									self.emitInteraction(source, release)
									self.hoverInteraction = null
								}
								val hov = HoverInteraction()
								self.emitInteraction(source, hov)
								self.hoverInteraction = hov
							}
							else if (currentHover != null) {
								val release = InteractionRelease(currentHover)
								self.emitInteraction(source, release)
								self.hoverInteraction = null
							}
						}
					}
				}
				return Unit
			}
			2 -> {
				val buffer = p1 as MutableList<QueuedAction>
				val completion = p2 as Continuation<Any?>
				val queue = receiver as ActionQueue
				var indexOfFirst: Int
				// This picks one action per call, in priority order: the latest control action,
				// then the latest press, then an entry from the leading run, then a reset or
				// release, then the leading no-ops.
				if (buffer.size == 1) {
					indexOfFirst = 0
				} else {
					// The latest control action wins, otherwise the latest press
					indexOfFirst = -1
					var lastPress = -1
					// The scan walks backward. With [Press, Cancel, Press], j=2 records
					// lastPress=2 and j=1 stops at CANCEL, so index 1 wins.
					for (j in buffer.size - 1 downTo 0) {
						val action = buffer[j]
						if (action == ActionKind.CANCEL || action == ActionKind.DISCARD || action == ActionKind.FINISH || action == ActionKind.AWAIT) {
							indexOfFirst = j
							break
						}
						if (action is PressAction && lastPress < 0) lastPress = j
					}
					if (indexOfFirst < 0) indexOfFirst = lastPress
					// With [NoOp, StateUpdate, ErrorAction, StateUpdate, Reset], the run ends at
					// Reset and statePos is 3. A later StateUpdate in the run beats any
					// ErrorAction.
					if (indexOfFirst < 0) {
						// Scan the leading run of state, error and no-op actions
						var statePos = -1
						var errorPos = -1
						var pos = 0
						while (pos < buffer.size) {
							val action = buffer[pos]
							if (action is StateUpdate) {
								statePos = pos
							} else if (action is ErrorAction) {
								errorPos = pos
							} else if (action !is NoOpAction) {
								break
							}
							pos++
						}
						if (statePos >= 0) {
							indexOfFirst = statePos
						} else if (errorPos >= 0) {
							indexOfFirst = errorPos
						} else {
							// Resets and releases are chosen here only while something is pending
							// and the state is active.
							if (queue.pending != null && queue.state.isActive()) {
								for (j in 0 until buffer.size) {
									val action = buffer[j]
									if (action is ResetAction || action is ReleaseAction) {
										indexOfFirst = j
										break
									}
								}
							}
							if (indexOfFirst < 0) {
								// Last no-op of the leading run, or else the first action
								var j = 0
								// With [NoOp, NoOp, Reset] and nothing pending, index 1 is chosen.
								// If the first entry is not a no-op, index 0 is used.
								while (j < buffer.size && buffer[j] is NoOpAction) {
									indexOfFirst = j
									j++
								}
								if (indexOfFirst < 0) indexOfFirst = 0
							}
						}
					}
				}
				val op = buffer[indexOfFirst]
				when (op) {
					// DISCARD removes only itself.
					ActionKind.DISCARD -> {
						buffer.removeAt(indexOfFirst)
						return Unit
					}
					ActionKind.AWAIT -> {
						val result = queue.handleAwait(buffer, completion)
						// Any result other than a suspension marker becomes Unit.
						return if (result === COROUTINE_SUSPENDED) result else Unit
					}
					// CANCEL clears pending and removes itself. It then drops earlier FINISH,
					// CANCEL, no-op and release entries, and earlier resets after calling
					// update(null) for each. Decrementing indexOfFirst keeps the loop bounded to
					// entries that stood before the cancel.
					ActionKind.CANCEL -> {
						queue.listener?.onCancel()
						queue.pending = null
						buffer.removeAt(indexOfFirst)
						var i = 0
						while (i < indexOfFirst) {
							val action = buffer[i]
							if ((action == ActionKind.FINISH || action == ActionKind.CANCEL) || action is NoOpAction || action is ReleaseAction) {
								buffer.removeAt(i)
								indexOfFirst--
							} else if (action is ResetAction) {
								queue.update(null)
								buffer.removeAt(i)
								indexOfFirst--
							} else {
								i++
							}
						}
						return Unit
					}
					// FINISH drops only earlier FINISH and no-op entries, leaving earlier presses,
					// resets and releases queued.
					ActionKind.FINISH -> {
						queue.listener?.onFinish()
						queue.pending = null
						buffer.removeAt(indexOfFirst)
						var i = 0
						while (i < indexOfFirst) {
							if ((buffer[i] == ActionKind.FINISH) || buffer[i] is NoOpAction) {
								buffer.removeAt(i)
								indexOfFirst--
							} else {
								i++
							}
						}
						return Unit
					}
				}
				when (op) {
					is PressAction -> {
						val result = queue.handlePress(buffer, indexOfFirst, op, completion)
						return if (result === COROUTINE_SUSPENDED) result else Unit
					}
					is ResetAction -> {
						queue.handleReset(buffer, indexOfFirst, op, true)
						return Unit
					}
					is ReleaseAction -> {
						queue.handleRelease(buffer, indexOfFirst, op)
						return Unit
					}
					is StateUpdate -> {
						// Extras go in first and defaults second, so defaults win on shared keys.
						// For example, extras {a=1, b=2} with defaults {a=9} give {a=9, b=2}.
						// Empty extras leave the defaults unchanged.
						var merged = queue.defaults
						queue.value = op.value
						val extras = op.extras
						queue.extras = extras
						// Defaults take precedence over the update's extras
						if (!extras.isEmpty()) {
							val map = kotlin.collections.w.i0<Any?, Any?>()
							map.putAll(extras)
							map.putAll(merged)
							merged = kotlin.collections.w.h0(map)
						}
						queue.merged = merged
						buffer.removeAt(indexOfFirst)
						// Earlier StateUpdates are superseded by this one and removed before
						// listeners are notified.
						var i = 0
						while (i < indexOfFirst) {
							if (buffer[i] is StateUpdate) {
								buffer.removeAt(i)
								indexOfFirst--
							} else {
								i++
							}
						}
						queue.notifyChanged()
						return Unit
					}
					is ErrorAction -> throw NullPointerException()
					is NoOpAction -> {
						queue.handleNoOp(buffer, indexOfFirst, true)
						return Unit
					}
					else -> {
						ErrorThrower.fail()
						return null
					}
				}
			}
			3 -> {
				val descriptor = p1 as SerialDescriptor
				val index = (p2 as Number).toInt()
				val self = receiver as OptionalFlag
				// The flag is true only for a non-optional element whose element descriptor's c()
				// is true. It is both stored and returned.
				val flag = !descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index).c()
				self.requiredNullable = flag
				return flag
			}
			4 -> {
				val a = p1 as Descriptor
				val b = p2 as Descriptor
				val equivalence = DescriptorEquivalence.instance
				// This is a strict test: two descriptors that each precede the other yield false.
				return equivalence.precedes(a, b) && !equivalence.precedes(b, a)
			}
			else -> {
				// Every kind not matched above, including negative bytes, lands here.
				val a = p1 as Descriptor
				val b = p2 as Descriptor
				val comparator = receiver as DescriptorComparator
				return comparator.compare(a, b)
			}
		}
	}
}
