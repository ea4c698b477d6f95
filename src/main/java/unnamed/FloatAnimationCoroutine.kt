/*
 * Runs one of two suspend jobs picked by a private variant byte that each public constructor
 * fixes: variant 0 carries an AnimatorHolder, a target value and a spec, while variant 1 carries
 * only a FrameAnimationState in spec and leaves scope null.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Either animates a float towards [value] (variant 0) or keeps stepping frames
 * while the calling scope is active (variant 1).
 */
internal class FloatAnimationCoroutine private constructor(
    val variant: Byte,
    val scope: Any?,
    val value: Float,
    val spec: Any?,
) : suspend (CoroutineScope) -> Unit {

    constructor(holder: AnimatorHolder, value: Float, spec: androidx.compose.animation.core.j) :
        this(0, holder, value, spec)

    constructor(state: FrameAnimationState) : this(1, null, 0f, state)

    override suspend fun invoke(parent: CoroutineScope) {
        when (variant.toInt()) {
            0 -> {
                val animator = (scope as AnimatorHolder).animator as FloatAnimator
                val target = value
                FloatAnimator.animateTo(animator, target, spec as androidx.compose.animation.core.j)
            }
            else -> {
                // The scale is read once from the parent context, so every frame step reuses it,
                // and the loop stops only once the parent scope is no longer active.
                val scale = ContextScales.scaleOf(parent.coroutineContext)
                while (parent.isActive) {
                    val step = ScaledFrameStep(spec as FrameAnimationState, scale)
                    FrameClocks.clockOf(coroutineContext).withFrame(step)
                }
            }
        }
    }
}
