/*
 * Supplies the default value for a composition local, chosen by kind. Each companion instance
 * fixes one kind. Depending on that kind, invoke returns false, true, null, 0f or Unit, or builds
 * a fresh holder object. For the kinds tied to locals that need a value, it names that local and
 * then throws NullPointerException.
 */
package unnamed

import android.graphics.PathMeasure
import kotlin.jvm.internal.Lambda

class CompositionLocalDefault(
    arity: Int,
    @JvmField val kind: Byte,
) : Lambda<Any?>(arity), () -> Any? {

    companion object {
        @JvmField
        val localeListLocalDefault = CompositionLocalDefault(0, 0)

        @JvmField
        val falseDefault = CompositionLocalDefault(0, 1)

        @JvmField
        val nullDefault = CompositionLocalDefault(0, 2)

        @JvmField
        val nullDefaultAlt = CompositionLocalDefault(0, 3)

        @JvmField
        val textToolbarLocalDefault = CompositionLocalDefault(0, 4)

        @JvmField
        val uriHandlerLocalDefault = CompositionLocalDefault(0, 5)

        @JvmField
        val viewConfigurationLocalDefault = CompositionLocalDefault(0, 6)

        @JvmField
        val windowInfoLocalDefault = CompositionLocalDefault(0, 7)

        @JvmField
        val trueDefault = CompositionLocalDefault(0, 8)

        @JvmField
        val falseDefaultB = CompositionLocalDefault(0, 9)

        @JvmField
        val falseDefaultC = CompositionLocalDefault(0, 10)

        @JvmField
        val modeDefault = CompositionLocalDefault(0, 11)

        @JvmField
        val pathMeasureDefault = CompositionLocalDefault(0, 12)

        @JvmField
        val nullDefaultB = CompositionLocalDefault(0, 13)

        @JvmField
        val nullDefaultC = CompositionLocalDefault(0, 14)

        @JvmField
        val nullDefaultD = CompositionLocalDefault(0, 15)

        @JvmField
        val zeroFloatDefault = CompositionLocalDefault(0, 16)

        @JvmField
        val zeroFloatDefaultB = CompositionLocalDefault(0, 17)

        @JvmField
        val falseDefaultD = CompositionLocalDefault(0, 18)

        @JvmField
        val unitDefault = CompositionLocalDefault(0, 19)
    }

    /**
     * Kinds 0, 4, 5, 6 and 7 never return; each one passes the local's name to the helper and then
     * throws NullPointerException.
     */
    override fun invoke(): Any? =
        when (kind.toInt()) {
            0 -> {
                androidx.compose.ui.platform.b.c("LocalProvidableLocaleList")
                throw NullPointerException()
            }
            1 -> false
            2 -> null
            3 -> null
            4 -> {
                androidx.compose.ui.platform.b.c("LocalTextToolbar")
                throw NullPointerException()
            }
            5 -> {
                androidx.compose.ui.platform.b.c("LocalUriHandler")
                throw NullPointerException()
            }
            6 -> {
                androidx.compose.ui.platform.b.c("LocalViewConfiguration")
                throw NullPointerException()
            }
            7 -> {
                androidx.compose.ui.platform.b.c("LocalWindowInfo")
                throw NullPointerException()
            }
            8 -> true
            9 -> false
            10 -> false
            // Kinds 11 and 12 build a new object on every call, so separate reads never share a
            // ModeHolder or a PathMeasure.
            11 -> ModeHolder(3)
            12 -> PathMeasureHolder(PathMeasure())
            13 -> null
            14 -> null
            15 -> null
            16 -> 0.0f
            17 -> 0.0f
            18 -> false
            else -> Unit
        }
}
