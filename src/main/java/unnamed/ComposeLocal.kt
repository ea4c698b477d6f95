package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalView

/**
 * A value read from the composition's host: nothing in the project provides it, so [current]
 * asks [lookup] about the View that hosts the composition.
 */
class ComposeLocal(private val lookup: TaggedFunction) {
    val current: Any?
        @Composable
        @ReadOnlyComposable
        get() = lookup(LocalView.current)
}
