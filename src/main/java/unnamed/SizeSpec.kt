/*
 * Abstract size record with a width, a height and a type byte, plus default measure and placement
 * hooks that subclasses may override and static helpers that wrap an extent in a FlagChecker.
 * toString prints the simple class name only when type is 1, which the mask constructor always
 * sets.
 */
package unnamed

abstract class SizeSpec(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField var type: Byte
) {
    // Bit 0 of the mask resets width to 0, bit 1 resets height to 0.
    constructor(width: Int, height: Int, mask: Int) : this(
        if ((mask and 1) != 0) 0 else width,
        if ((mask and 2) != 0) 0 else height,
        1.toByte()
    )

    open fun measure(scope: PlacementState): MeasureOutcome? = null

    /**
     * Hands the first entry of [state] to [measurer].
     */
    open fun placeChildren(
        state: PlacementState,
        scope: androidx.compose.runtime.a,
        measurer: PlacementSink,
        coordinates: PlacementCoordinates,
        extra: PlacementExtra
    ) {
        measurer.accept(state.entryAt(0));
    }

    companion object {
        @JvmStatic
        fun totalExtent(
            json: SizeSpec
        ): FlagChecker = FlagChecker(json.width + json.height, 1, 0.toByte());

        @JvmStatic
        fun zeroExtent(): FlagChecker = FlagChecker(0, 1, 0.toByte());
    }

    final override fun toString(): String = when (type.toInt()) {
        1 -> this::class.simpleName ?: "";
        else -> super.toString();
    };
}
