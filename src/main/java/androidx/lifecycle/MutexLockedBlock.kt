package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Runs [action] in a child scope while holding this mutex.
internal suspend inline fun Mutex.MutexLockedBlock(
    crossinline action: suspend CoroutineScope.() -> Unit
) {
    withLock {
        // coroutineScope waits for every child that action launches, so the mutex stays held until
        // they all finish.
        coroutineScope { action() }
    }
}
