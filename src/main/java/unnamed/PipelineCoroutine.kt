package unnamed

/**
 * Runs one of two pipeline steps, chosen by [mode].
 */
class PipelineCoroutine(

    val owner: Pipeline,
    val mode: Byte,

    ) : suspend (kotlinx.coroutines.p) -> Any? {
    override suspend fun invoke(scope: kotlinx.coroutines.p): Any? {
        if (mode == 0.toByte()) {
            (owner.startGate.items as kotlinx.coroutines.f).u() // Wait before collecting
            return FlowBuffers.buffered(owner.snapshot().updates, -1)
                .collect(StateCollector(owner, 2.toByte())) // Collect the pipeline's updates

        } else if (owner.status.getState() !is ReadyState) {
            // A failing prepare is returned as LoadError rather than thrown, and load is then
            // skipped.
            try {
                owner.prepare()
            } catch (e: Throwable) {
                return LoadError(-1, e)
            }
            return owner.load(false)
        }
        // An already ready pipeline returns its current state without loading again.
        return owner.status.getState()
    }
}
