package androidx.lifecycle

/**
 * Implementers supply the store that holds the ViewModels scoped to them.
 */
interface ViewModelStoreOwner {
    /**
     * Returns owned store.
     */
    val viewModelStore: ViewModelStore
}
