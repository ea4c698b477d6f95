/*
 * Holds a fixed glow color and padding for overscroll drawing, and derives equals, hashCode and
 * toString from both fields so that the class behaves as a value type.
 */
package unnamed

import androidx.compose.ui.graphics.Color

/**
 * Configuration of the overscroll glow: its color and the padding it is drawn with.
 */
internal class OverscrollConfiguration {
    /**
     * The color to use for the glow drawn by the overscroll effect.
     */
    val glowColor: Color = Color(4284900966L)

    val drawPadding: InsetPadding = androidx.compose.foundation.layout.y.a(0f, 3)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OverscrollConfiguration) return false
        return glowColor == other.glowColor &&
                drawPadding == other.drawPadding
    }

    override fun hashCode(): Int {
        var result = glowColor.hashCode()
        // The multiplier of 31 mixes the padding hash into the color hash, using the same two
        // fields that equals compares.
        result = 31 * result + drawPadding.hashCode()
        return result
    }

    override fun toString(): String {
        return "OverscrollConfiguration(" +
                "glowColor=${glowColor}, " +
                "drawPadding=$drawPadding" +
                ")"
    }
}
