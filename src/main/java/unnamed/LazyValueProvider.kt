/*
 * Computes one of three facts about a Java annotation on demand, chosen by kind: the qualified
 * name of its class, its resolved type, or its resolved argument values. Every call recomputes its
 * result and nothing is cached here, so the caller decides whether the value is kept.
 */
package unnamed

import java.util.ArrayList

// Lazily computed values of an annotation: its qualified name, its type or its named arguments.
class LazyValueProvider(private val owner: EncodingPipeline, private val kind: Byte) :
    Function0<Any?> {
    override fun invoke(): Any? {
        when (kind.toInt()) {
            0 -> return ClassIds.typeIdOf(owner.javaAnnotation.annotation.annotationClass.java).asQualifiedName()
            1 -> {
                val qualifiedName = owner.qualifiedName()
                val javaAnnotation = owner.javaAnnotation
                val context = owner.context
                // Without a qualified name no lookup is tried, and an error type carrying the
                // annotation's text is returned instead.
                return if (qualifiedName == null) {
                    ErrorTypes.create(ErrorKind.NOT_FOUND_FQNAME_FOR_JAVA_ANNOTATION, javaAnnotation.toString())
                } else {
                    val resolution = context.value as ResolutionContext
                    val classTable = resolution.module.classTable
                    val typeId = ClassMapping.mapToTypeId(qualifiedName)
                    // Resolution order is the mapped type id in the module's class table, then the
                    // resolver on the reflected class, then AwaitHelper.findClass with the name
                    // split into parent and last segment.
                    var descriptor = typeId?.let { classTable.lookup(it.asQualifiedName()) }
                    if (descriptor == null) {
                        val reflectedClass = ReflectedClass(javaAnnotation.annotation.annotationClass.java)
                        val resolver = resolution.resolverHolder.resolver
                        descriptor = resolver.resolveClass(reflectedClass) ?: AwaitHelper.findClass(
                            resolution.module,
                            TypeId(qualifiedName.parent(), qualifiedName.path.lastSegment()),
                            resolution.settings.current().fallbackClasses
                        )
                    }
                    descriptor.defaultType()
                }
            }

            else -> {
                val arguments = owner.javaAnnotation.arguments()
                val entries = ArrayList<Pair<Name, Any>>()
                for (argument in arguments) {
                    var name = argument.name
                    // An unnamed argument is listed under DefaultNames.defaultArgument.
                    if (name == null) {
                        name = DefaultNames.defaultArgument
                    }
                    val value = owner.resolveArgument(argument)
                    // Arguments whose resolved value is null are dropped, so the result can be
                    // shorter than the argument list.
                    val pair = if (value != null) Pair(name, value) else null
                    if (pair != null) {
                        entries.add(pair)
                    }
                }
                return entries.toList()
            }
        }
    }
}
