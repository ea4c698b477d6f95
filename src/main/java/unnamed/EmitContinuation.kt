/*
 * A continuation that saves the resumed result, sets the sign bit of stateBits and passes itself
 * back into owner.emit with a null value.
 */
package unnamed

class EmitContinuation : kotlin.coroutines.jvm.internal.b
{
	@JvmField var value :  Any? = null
	
	@JvmField val owner :  EmitTarget
	
	@JvmField var result :  Any? = null
	
	@JvmField var stateBits :  Int = 0
	
	constructor (owner :  EmitTarget , completion :  kotlin.coroutines.d<*>?) : super( completion)
	{
		this.owner = owner
	}
	
	override fun invokeSuspend (source :  Any?) : Any?
	{
		this.result = source
		this.stateBits = stateBits or Int.MIN_VALUE
		return owner.emit( null, this)
	}
}
