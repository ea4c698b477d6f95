package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Returns the default creation extras of this [ViewModelStoreOwner]: those of a
 * [HasDefaultViewModelProviderFactory], otherwise empty extras.
 */
val ViewModelStoreOwner.defaultViewModelCreationExtras: CreationExtras
    get() = if (this is HasDefaultViewModelProviderFactory) this.defaultViewModelCreationExtras else CreationExtras.Empty
