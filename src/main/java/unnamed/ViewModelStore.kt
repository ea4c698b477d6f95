package unnamed

/**
 * The library's store under the name the project's copies use, so that ComponentActivity stays a
 * ViewModelStoreOwner of the project's interface.
 */
typealias ViewModelStore = androidx.lifecycle.ViewModelStore
