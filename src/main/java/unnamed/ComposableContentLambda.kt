/*
 * Captures the arguments of a ContentContainer.render call so that Compose can run it again with a
 * new Composer when its scope is invalidated.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Restart lambda that composes [ContentContainer.render] again with the captured arguments.
 */
internal class ComposableContentLambda(
    val modifier: Modifier,
    val content: Function2<Composer, Int, Unit>,
    val changed: Int,
    defaults: Int,
) : (Composer, Int) -> Unit {
    val forceRecompose: Boolean = defaults != 0

    override fun invoke(composer: Composer, unused: Int) {
        // Setting bit 0 of changed forces the restarted call to count as changed, and
        // updateChangedFlags then adjusts the flags for the new pass.
        val flags = updateChangedFlags(changed or 1)
        val forceRecomposeScopes = if (forceRecompose) 1 else 0
        ContentContainer.render(modifier, content, composer, flags, forceRecomposeScopes)
    }
}
