package androidx.lifecycle.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

object LocalViewModelStoreOwner {
    /**
     * Nothing in the app provides it, so [current] falls back to the owner registered on the tree
     * of the View that hosts the composition (ComponentActivity.setContent registers the activity).
     */
    private val LocalStore = compositionLocalOf<ViewModelStoreOwner?> { null }

    /**
     * Returns the current [ViewModelStoreOwner], or `null` if none was provided.
     */
    val current: ViewModelStoreOwner?
        @Composable
        @ReadOnlyComposable
        get() = LocalStore.current ?: LocalView.current.findViewTreeViewModelStoreOwner()
}
