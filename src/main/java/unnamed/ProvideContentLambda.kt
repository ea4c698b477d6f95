/*
 * Wraps a call to ContentHost.host as a two-argument lambda invoked with a Composer. invoke
 * ignores its second argument and forwards the stored values, with changedBits' lowest bit forced
 * on and flags narrowed to a byte.
 */
package unnamed

import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class ProvideContentLambda(
    @JvmField val owner: ContentOwner,
    @JvmField val content: () -> Unit,
    @JvmField val state: ContentState,
    @JvmField val composable: androidx.compose.runtime.internal.a,
    @JvmField val changedBits: Int,
    flags: Int,
) : Lambda<Any?>(2), (Any?, Any?) -> Any? {
    @JvmField
    val flagsByte: Byte = flags.toByte()

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = androidx.compose.runtime.b0.a(changedBits or 1)
        ContentHost.host(owner, content, state, composable, composer, changed, flagsByte.toInt())
        return Unit
    }
}
