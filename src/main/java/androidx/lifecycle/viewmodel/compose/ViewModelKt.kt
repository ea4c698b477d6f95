package androidx.lifecycle.viewmodel.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.defaultViewModelCreationExtras
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.reflect.KClass

import unnamed.DefaultViewModelFactory

/**
 * Returns an existing [ViewModel] or creates a new one in the given
 * [viewModelStoreOwner], by using the given [factory].
 *
 * @param factory The factory to use to instantiate the [ViewModel].
 * If unspecified, the owner's default factory is used when it has one.
 * @param viewModelStoreOwner The [ViewModelStoreOwner] to scope the model to.
 */
@Composable
public fun <VM : ViewModel> viewModel(
    modelClass: KClass<VM>,
    viewModelStoreOwner: ViewModelStoreOwner = LocalViewModelStoreOwner.current
        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
    extras: CreationExtras = viewModelStoreOwner.defaultViewModelCreationExtras
): VM {
    // An explicit factory is used as given. The fallback below applies only when factory is null.
    val finalFactory = factory ?: run {
        // Prefer the owner's own default factory when it provides one.
        if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelProviderFactory
        } else {
            DefaultViewModelFactory.INSTANCE
        }
    }

    // A new provider is built on each call. Only the store passed here is shared between calls for
    // the same owner.
    val provider = ViewModelProvider(viewModelStoreOwner.viewModelStore, finalFactory, extras)
    // A custom key replaces the class-name key, so one class can be requested under several keys.
    // Without a key, local and anonymous classes fail.
    return if (key != null) {
        provider.impl.getViewModel(key, modelClass)
    } else provider[modelClass]
}
