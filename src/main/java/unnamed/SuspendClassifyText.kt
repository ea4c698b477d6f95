package unnamed

import android.view.textclassifier.TextClassifier
import kotlinx.coroutines.CoroutineScope

/** Returns a coroutine block that runs [block] with [classifier], or yields null when there is no classifier. */
fun <T> textClassifierBlock(
    classifier: TextClassifier?,
    block: suspend (TextClassifier) -> T
): suspend CoroutineScope.() -> T? = {
    if (classifier != null) block(classifier) else null
}
