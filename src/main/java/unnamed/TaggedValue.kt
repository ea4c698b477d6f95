package unnamed

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * A creation-extras key told apart by its kind. ViewModelProvider.b (kind 11) carries a
 * ViewModel's key to its factory.
 */
class TaggedValue(val kind: Byte) : CreationExtras.Key<String>
