package unnamed

import android.view.View
import androidx.lifecycle.findViewTreeViewModelStoreOwner

/**
 * The lookup behind a [ComposeLocal], told apart by its kind: given the View that hosts the
 * composition, kind 11 finds the ViewModelStoreOwner registered on that view's tree
 * (ComponentActivity.setContent registers the activity), or null where there is none.
 */
class TaggedFunction(val kind: Byte) : (View) -> Any? {
    override fun invoke(view: View): Any? = view.findViewTreeViewModelStoreOwner()
}
