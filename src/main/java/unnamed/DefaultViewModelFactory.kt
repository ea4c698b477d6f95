package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The factory for owners without a default one: it calls the no-argument constructor. */
class DefaultViewModelFactory private constructor() : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getDeclaredConstructor().newInstance()

    companion object {
        @JvmField
        val INSTANCE = DefaultViewModelFactory()
    }
}
