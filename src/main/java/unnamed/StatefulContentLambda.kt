/*
 * Recomposition lambda that calls StatefulControl.Content again with the captured arguments and
 * the given composer.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class StatefulContentLambda(
    val state: ControlState,
    val onChange: (Int) -> Unit,
    val modifier: Modifier,
    val colors: ControlColors,
    val shape: ControlShape,
    val content: androidx.compose.runtime.internal.a,
    val changedFlags: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // Sets bit 0 of the captured changedFlags and passes the result through
        // updateChangedFlags; the changed argument is not read.
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        StatefulControl.Content(state, onChange, modifier, colors, shape, content, composer, updatedFlags)
    }
}
