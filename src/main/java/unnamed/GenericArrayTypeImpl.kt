/*
 * Implements Java's GenericArrayType over a given component type. It equals any GenericArrayType
 * with an equal component, and its name is the component's name plus "[]".
 */
package unnamed

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

class GenericArrayTypeImpl(@JvmField val componentType: Type) : GenericArrayType, Type {
    override fun getGenericComponentType(): Type = componentType
    override fun getTypeName(): String = kotlin.reflect.o.e(componentType) + "[]"
    override fun equals(other: Any?): Boolean =
        other is GenericArrayType && componentType == other.genericComponentType

    override fun hashCode(): Int = componentType.hashCode()
    override fun toString(): String = typeName
}
