package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.reflect.KClass

/**
 * Looks ViewModels up in [store] by key, and makes the missing ones with [factory].
 */
class ViewModelProviderImpl(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: CreationExtras,
) {
    /**
     * The store's ViewModel under [key] when it is a [modelClass]; otherwise a new one from the
     * factory, given the extras plus the key, which replaces it in the store.
     */
    fun <T : ViewModel> getViewModel(key: String, modelClass: KClass<T>): T {
        val stored = store[key]
        if (modelClass.isInstance(stored)) {
            @Suppress("UNCHECKED_CAST")
            return stored as T
        }
        val creationExtras = MutableCreationExtras(extras)
        creationExtras[ViewModelProvider.VIEW_MODEL_KEY] = key
        return factory.create(modelClass, creationExtras).also { store.put(key, it) }
    }
}
