package unnamed

import androidx.lifecycle.viewmodel.CreationExtras

/** Creation extras that hold nothing, for owners that give no default extras. */
object EmptyCreationExtras {
    @JvmField
    val INSTANCE: CreationExtras = CreationExtras.Empty
}
