/*
 * Wraps a StateHolder2 so that equality, hash code and text all come from that descriptor;
 * annotations come from j.g(), and no descriptor resolves to a package.
 */
package unnamed

class DescriptorWrapper (@JvmField val descriptor :  StateHolder2): SerializerLookup(), AnnotationOwner
{
	override fun equals (other :  Any?) : Boolean
	{
		return if( other is  DescriptorWrapper ) descriptor == other.descriptor else false
	}
	
	override fun getAnnotations () : Collection<Annotation>
	{
		return kotlin.collections.j.g()
	}
	
	override fun resolvePackage (descriptor :  StateHolder2) : PackageDescriptor?
	{
		return null
	}
	
	override fun hashCode () : Int
	{
		return descriptor.hashCode()
	}
	
	override fun toString () : String
	{
		return javaClass.getName() + ": " + descriptor
	}
}
