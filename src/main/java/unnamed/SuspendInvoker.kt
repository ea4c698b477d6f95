/*
 * Awaits a session result chosen by mode: 0 awaits the session itself, 1 its pending job, and any
 * other value its current job.
 */
package unnamed

class SuspendInvoker(private val owner: SessionHolder, private val mode: Byte) {

    suspend fun run(): Any? = when (mode.toInt()) {
        0 -> owner.session().await()
        1 -> owner.session().pendingJob().u()
        else -> owner.session().currentJob().u()
    }
}
