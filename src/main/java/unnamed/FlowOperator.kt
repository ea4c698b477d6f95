/*
 * Base for flow operators, built on ChannelFlow, that pass values from an upstream flow to a
 * collector. collect first tries to avoid a channel. When capacity is -3 and the merged context
 * equals the caller's, it collects upstream straight into the downstream. When only the
 * interceptor matches, it collects in the new context without dispatching. Otherwise
 * ChannelFlow.collect runs, and produceImpl feeds the producer scope through collectInto, which
 * subclasses override to change how upstream reaches a collector.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

abstract class FlowOperator(
    capacity: Int,
    context: CoroutineContext,
    onBufferOverflow: BufferOverflow,
    @JvmField val upstream: Flow<Any?>,
) : ChannelFlow(context, capacity, onBufferOverflow) {

    final override suspend fun produceImpl(scope: ProducerScope<Any?>) {
        collectInto(FlowCollectorRef(scope))
    }

    final override suspend fun collect(downstream: FlowCollector<Any?>) {
        if (capacity == -3) {
            val currentContext = coroutineContext
            val operatorContext = this.context
            // The fold over the operator context decides how it joins the current context: a plain
            // plus when the fold yields false, and otherwise the library merge call below.
            val newContext = if (!(operatorContext.fold<Any?>(false, ContextFolder(4)) as Boolean)) {
                currentContext.plus(operatorContext)
            } else {
                kotlinx.coroutines.j.a(currentContext, operatorContext, false)
            }
            // Optimize collecting when context is the same
            if (newContext == currentContext) {
                collectInto(downstream)
                return
            }
            // Same interceptor: collect in the new context without dispatching
            if (newContext[ContinuationInterceptor] == currentContext[ContinuationInterceptor]) {
                val downstreamContext = coroutineContext
                // A downstream that is already a FlowCollectorRef or a ResultSink is used as it
                // is. Any other collector is wrapped in a ResultCollector together with the
                // context it was collected in, and the SuspendBlock then collects into that sink
                // under newContext.
                val sink: FlowCollector<Any?> = if (downstream !is FlowCollectorRef<*> && downstream !is ResultSink) {
                    ResultCollector(downstream, downstreamContext)
                } else {
                    downstream
                }
                val block = SuspendBlock(this, null, 10)
                CommonFunctions.flowCollectOn(newContext, sink, ThreadContext.threadContextElements(newContext), block)
                return
            }
        }
        super.collect(downstream)
    }

    open suspend fun collectInto(downstream: FlowCollector<Any?>) {
        upstream.collect(downstream)
    }

    final override fun toString(): String = "$upstream -> ${super.toString()}"
}
