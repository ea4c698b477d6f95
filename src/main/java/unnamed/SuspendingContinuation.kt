/*
 * A continuation that stores the resumed result, sets the sign bit of stateBits and calls
 * owner.awaitValue again with two nulls and itself.
 */
package unnamed

class SuspendingContinuation : kotlin.coroutines.jvm.internal.b
{
	@JvmField var result :  Any? = null
	
	@JvmField var stateBits :  Int = 0
	
	constructor (owner :  AwaitableValue , completion :  kotlin.coroutines.jvm.internal.b?) : super( completion )
	{
		this.owner = owner
	}
	
	@JvmField val owner :  AwaitableValue
	
	override fun invokeSuspend (source :  Any?) : Any?
	{
		this.result = source
		this.stateBits = stateBits or Int.MIN_VALUE
		return owner.awaitValue(null, null, this)
	}
}
