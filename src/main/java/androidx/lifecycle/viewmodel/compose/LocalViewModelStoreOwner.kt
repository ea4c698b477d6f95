package androidx.lifecycle.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

object LocalViewModelStoreOwner {
    /**
     * Returns the current [ViewModelStoreOwner], or `null` if none was provided: the owner
     * registered on the tree of the View that hosts the composition (ComponentActivity.setContent
     * registers the activity).
     */
    val current: ViewModelStoreOwner?
        @Composable
        @ReadOnlyComposable
        get() = LocalView.current.findViewTreeViewModelStoreOwner()
}
