/*
 * Runs a ChannelScopeBlock on the owner's channel inside coroutineScope, returning its result
 * after all child coroutines finish.
 */
package unnamed

import kotlinx.coroutines.coroutineScope

class ChannelCollector(private val owner: ChannelOwner) : suspend (Any?) -> Any? {

    override suspend fun invoke(receiver: Any?): Any? {
        val channel = owner.channel
        return coroutineScope(ChannelScopeBlock(channel))
    }
}
