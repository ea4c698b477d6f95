package androidx.lifecycle.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.lifecycle.ViewModelStoreOwner

import unnamed.ComposeLocal
import unnamed.TaggedFunction

object LocalViewModelStoreOwner {
    /**
     * Read through a nullable cast: an absent value gives null, while a value of another type
     * throws ClassCastException.
     */
    private val LocalStore = ComposeLocal(TaggedFunction(11.toByte()))

    /**
     * Returns the current [ViewModelStoreOwner], or `null` if none was provided.
     */
    val current: ViewModelStoreOwner?
        @Composable
        @ReadOnlyComposable
        get() = LocalStore.current as ViewModelStoreOwner?
}
