/*
 * Pairs a listener with the executor it runs on; two wrappers are equal only when both listener
 * and executor are equal, and the hash is 31 times the listener's hash plus the executor's.
 */
package unnamed

import java.util.concurrent.ScheduledExecutorService

class ListenerWrapper (@JvmField val listener : ChangeListener , @JvmField val executor : ScheduledExecutorService)
{
	override fun equals (other :  Any?) : Boolean
	{
		if( this === other ) {
			return true
		}
		if( other !is  unnamed.ListenerWrapper) {
			return false
		}
		val  wrapper  : ListenerWrapper = other
		if( listener !=  wrapper.listener) {
			return false
		}
		return executor == wrapper.executor
	}
	
	override fun hashCode () : Int
	{
		val i = listener.hashCode() * 31
		return executor.hashCode() + i
	}
	
	override fun toString () : String
	{
		return "ListenerWrapper(listener=" + listener + ", executor=" + executor + ")"
	}
}
