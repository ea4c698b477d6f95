package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import unnamed.ViewModelProviderImpl

/**
 * Creates a ViewModelProvider backed by [store].
 *
 * @param store [ViewModelStore] where ViewModels should be stored and retrieved.
 * @param factory The factory to use to instantiate new ViewModels.
 * @param defaultCreationExtras extras that will be passed into [Factory.create] by default.
 */
open class ViewModelProvider(
    store: ViewModelStore,
    factory: Factory,
    defaultCreationExtras: CreationExtras
) {
    /**
     * All lookups go through this one impl, so the store, factory and extras given here apply to
     * every ViewModel this provider returns.
     */
    @JvmField
    val impl: ViewModelProviderImpl = ViewModelProviderImpl(store, factory, defaultCreationExtras)

    /**
     * The form that ComponentActivity's saved-state support calls: the owner's store and default
     * extras.
     */
    constructor(owner: ViewModelStoreOwner, factory: Factory) :
        this(owner.viewModelStore, factory, owner.defaultViewModelCreationExtras)

    /** Returns the ViewModel kept under [key], or a new one made by the factory. */
    operator fun <T : ViewModel> get(key: String, modelClass: Class<T>): T =
        impl.getViewModel(key, modelClass.kotlin)

    /**
     * Returns an existing ViewModel or creates a new one, keyed by the class name.
     *
     * @param modelClass The class type of the ViewModel to retrieve.
     * @return A ViewModel that is an instance of the given type `T`.
     * Fails if the given [modelClass] is a local or anonymous class.
     */
    operator fun <T : ViewModel> get(modelClass: KClass<T>): T =
        modelClass.qualifiedName?.let { canonicalName ->
            val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
            // qualifiedName is null for local and anonymous classes, which leads to the failure
            // below. For a class com.x.Foo the key is
            // "androidx.lifecycle.ViewModelProvider.DefaultKey:com.x.Foo", so every call for the
            // same class uses the same key.
            impl.getViewModel(key, modelClass)
        } ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")

    /**
     * Implementations of [Factory] interface are responsible to instantiate ViewModels.
     */
    public interface Factory {
        /**
         * Creates a new instance of the given `Class`.
         *
         * Default implementation is not supported and throws.
         *
         * @param modelClass a `Class` whose instance is requested
         * @param T The type parameter for the ViewModel.
         * @return A newly created ViewModel
         */
        public fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Reached when neither extras overload is overridden, since both of their defaults end
            // up here.
            throw UnsupportedOperationException(
                "`Factory.create(String, CreationExtras)` is not implemented. You may need to " +
                    "override the method and provide a custom implementation. Note that using " +
                    "`Factory.create(String)` is not supported and considered an error."
            )
        }

        /**
         * Creates a new instance of the given `Class`.
         *
         *
         * Default implementation returns [create].
         *
         * @param modelClass a `Class` whose instance is requested
         * @param T The type parameter for the ViewModel.
         * @param extras an additional information for this creation request
         * @return a newly created ViewModel
         */
        public fun <T : ViewModel> create(
            modelClass: KClass<T>,
            extras: CreationExtras
        ): T = create(modelClass.java, extras)

        /**
         * Creates a new instance of the given `Class`.
         *
         *
         * Default implementation returns [create].
         *
         * @param modelClass a `Class` whose instance is requested
         * @param extras an additional information for this creation request
         * @param T The type parameter for the ViewModel.
         * @return a newly created ViewModel
         */
        public fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Falls back to the one-argument create, so the extras are dropped on this path.
            return create(modelClass)
        }
    }

    companion object {
        /** Carries a ViewModel's key to its factory in the creation extras. */
        @JvmField
        val VIEW_MODEL_KEY: CreationExtras.Key<String> = object : CreationExtras.Key<String> {}
    }
}
