/*
 * Builds one of nineteen kinds of value on demand: types, scopes, descriptors, serializer entries,
 * annotation strings, type projections and resolved functions, all from two captured operands. The
 * constructors store caseIndex, firstValue and secondValue, and invoke picks the branch by
 * caseIndex. Each branch casts the operands to the types it expects. Some branches hand new
 * CaseFunction objects to what they build, wrapping either this instance or one of the operands.
 * Since invoke stores nothing, each call computes its value again from the same operands.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

/**
 * Deferred computation over two captured values; [caseIndex] selects which computation runs.
 */
class SwitchFunction(
    @JvmField val caseIndex: Byte,
    @JvmField val firstValue: Any?,
    @JvmField val secondValue: Any?,
    // Only tells this constructor apart from the others.
    flag: Boolean
) : () -> Any? {
    /**
     * Fixes caseIndex at 16. The receiver argument is not stored.
     */
    constructor(firstValue: OwnerDescriptor, receiver: ReceiverContext, secondValue: Ref.ObjectRef<*>) : this(16, firstValue, secondValue, false)
    /**
     * Takes secondValue before firstValue, which is the reverse of the primary constructor's
     * order. Mixing the two up makes invoke's casts throw ClassCastException.
     */
    constructor(secondValue: Any?, firstValue: Any?, caseIndex: Byte) : this(caseIndex, firstValue, secondValue, false)

    /**
     * A wrong operand type for the chosen case fails with ClassCastException at the first cast.
     * caseIndex is a Byte, so 19 and above and every negative value reach the else branch.
     */
    override operator fun invoke(): Any? {
        when(caseIndex) {
            0.toByte() -> {
                val container = secondValue as ClassContainer
                val storage = firstValue as StorageContext
                return ContainerTypes(container, storage)
            }
            1.toByte() -> {
                val attributes = TypeAttributes.empty
                val constructor = (secondValue as ClassContainer).typeConstructor()
                // The scope is not made here: a CaseFunction wrapping this instance with 2 is
                // passed to LazyTypeScope. The type itself has empty attributes, no arguments and
                // is marked not nullable.
                val scopeFactory = CaseFunction(this, 2.toByte())
                return TypeFactory.simpleType(LazyTypeScope(StorageContext.UNLOCKED, scopeFactory), attributes, constructor, emptyList(), false)
            }
            2.toByte() -> {
                val annClass = firstValue as Class<*>
                val attrs = secondValue as Map<*, *>
                val builder = StringBuilder()
                builder.append('@')
                builder.append(annClass.canonicalName)
                // joinTo always adds the brackets. For a canonical name a.B and an empty map the
                // result is "@a.B()". With two entries it is "@a.B(" plus each entry as shaped by
                // EntryFormatter, separated by ", ", plus ")".
                attrs.entries.joinTo(builder, ", ", "(", ")", transform = EntryFormatter.INSTANCE)
                return builder.toString()
            }
            3.toByte() -> {
                val serializerFactory = (firstValue as ValueHolder).factory as (kotlin.reflect.c<*>) -> kotlinx.serialization.e<*>
                // The factory is taken from the ValueHolder and called once with secondValue. Its
                // result is wrapped in a SerializerEntry.
                val serializer = serializerFactory.invoke(secondValue as kotlin.reflect.c<*>)
                return SerializerEntry(serializer)
            }
            4.toByte() -> {
                val pipeline = firstValue as EncodingPipeline
                val annotations = (secondValue as AnnotatedDeclaration).annotations
                // Reading the Lazy's value forces it here if it has not been computed yet. Case 5
                // runs the same resolution but receives the annotations directly instead of
                // reading them from a declaration.
                return (pipeline.first as ResolverComponents).annotationResolver.resolve((pipeline.third as Lazy<*>).value as TypeResolutionContext, annotations)
            }
            5.toByte() -> {
                val pipeline = firstValue as EncodingPipeline
                val annotations = secondValue as Annotations
                return (pipeline.first as ResolverComponents).annotationResolver.resolve((pipeline.third as Lazy<*>).value as TypeResolutionContext, annotations)
            }
            6.toByte() -> {
                val scopeOwner = firstValue as MemberScopeOwner
                val key = secondValue as NameKey
                // The lookup runs on every call, using the owner's class and the captured key.
                return kotlin.collections.j.b0(scopeOwner.context.components.finder.find(scopeOwner.ownerClass, key))
            }
            7.toByte() -> {
                val functions = DescriptorSet()
                // Each overridden function is substituted with firstValue before it is added. The
                // set's size therefore depends on how DescriptorSet treats equal results.
                for (function in (secondValue as SimpleFunction).overriddenFunctions()) {
                    functions.add(function.substitute(firstValue as DeclaredMember))
                }
                return functions
            }
            8.toByte() -> {
                val pipeline = firstValue as EncodingPipeline
                val primitive = secondValue as PrimitiveTypeRef
                // The built-ins class is chosen by the primitive's kind, and its default type is
                // returned.
                return (pipeline.first as ResolverComponents).module.builtIns.classFor(primitive.kind).defaultType()
            }
            9.toByte() -> {
                val provider = secondValue as SyntheticInterfaceProvider
                val storage = firstValue as StorageContext
                val module = provider.module
                val container = provider.containerFactory.invoke(module)
                val supertypes = kotlin.collections.j.d(module.builtIns.anyType())
                // Creates an abstract interface whose supertypes come from the module's Any type.
                // Its container comes from the provider's factory, called with the same module.
                val syntheticClass = SyntheticClass(container, SyntheticInterfaceProvider.INTERFACE_NAME, Modality.ABSTRACT, ClassKind.INTERFACE, supertypes, storage)
                // Member scope and setup are supplied through initialize before the class is
                // returned.
                syntheticClass.initialize(ClassMemberScope(storage, syntheticClass), kotlin.collections.f0.b(), null)
                return syntheticClass
            }
            10.toByte() -> {
                val provider: ModuleProvider = secondValue as ModuleProviderImpl
                val storage = firstValue as StorageContext
                val module = provider.module()
                // The holder receives a CaseFunction over the provider with 18.
                return BuiltInsHolder(module, storage, CaseFunction(provider, 18.toByte()))
            }
            11.toByte() -> {
                val holder = secondValue as BuiltInsHolder
                val storage = firstValue as StorageContext
                val module = holder.ownerInfo().module
                val classId = SyntheticInterfaceProvider.CLASS_ID
                val ownerModule = holder.ownerInfo().module
                // The owner module is read twice from ownerInfo. One read is passed to findClass
                // and the other goes into the new EncodingPipeline next to the storage.
                return ClassLookup.findClass(module, classId, EncodingPipeline(storage, ownerModule)).defaultType()
            }
            12.toByte() -> {
                val descriptor = firstValue as LazyClassDescriptor
                val source = secondValue as ClassSource
                val context = descriptor.context
                val components = context.first as ResolverComponents
                // Each of the fourteen fields is copied from the existing components into a new
                // ResolverComponents in the same order. The rebuilt context below therefore holds
                // a separate components object with equal contents.
                val copiedComponents = ResolverComponents(
                    components.storage,
                    components.classFinder,
                    components.binaryFinder,
                    components.deserializedResolver,
                    components.signaturePropagator,
                    components.errorReporter,
                    components.resolverCache,
                    components.module,
                    components.samResolver,
                    components.annotationResolver,
                    components.sourceFactory,
                    components.classResolver,
                    components.packageProvider,
                    components.loopChecker
                )
                val typeParameterResolver = context.second as TypeParameterResolver
                val lazyTypes = context.third as Lazy<*>
                val newContext = EncodingPipeline(copiedComponents, typeParameterResolver, lazyTypes)
                val container = descriptor.container()
                // The new descriptor keeps the original's container and owner; only the source is
                // changed.
                return LazyClassDescriptor(newContext, container, descriptor.owner, source)
            }
            13.toByte() -> {
                val lookup = firstValue as FunctionLookup
                val name = secondValue as String
                val container = lookup.container
                val sign = lookup.signature
                val members: Iterable<*>
                val matches: ArrayList<Any?>
                // Constructors are looked up under the JVM name "<init>". Any other name is looked
                // up among the container's functions with that identifier.
                if (name == "<init>") {
                    members = kotlin.collections.j.b0(container.constructorDescriptors())
                    matches = ArrayList()
                    for (member in members) {
                        val constructor = member as ConstructorDescriptor
                        val memberSignature: String
                        if (constructor.isPrimary()) {
                            val constructedClass = constructor.constructedClass()
                            // Only a primary constructor of an inline class gets a rebuilt
                            // signature. Every other constructor is compared by its mapped
                            // signature as is.
                            if (InlineClassCheck.isInline(constructedClass)) {
                                val jvmSignature = SignatureMapper.mapSignature(constructor).asString()
                                // If the mapped signature fails either check against
                                // "constructor-impl" or ")V", require throws
                                // IllegalArgumentException naming the constructor and the
                                // signature.
                                require(kotlin.text.l.T1(jvmSignature, "constructor-impl") && kotlin.text.l.C1(jvmSignature, ")V")) {
                                    "Invalid signature of $constructor: $jvmSignature"
                                }
                                val prefix = kotlin.text.l.J1(jvmSignature, "V")
                                val classId = ClassIds.of(constructor.constructedClass())
                                // The signature compared below is the part derived from
                                // jvmSignature and "V", followed by the descriptor of the
                                // constructed class's path.
                                memberSignature = prefix + JvmDescriptors.descriptorOf(classId.path())
                            } else {
                                memberSignature = SignatureMapper.mapSignature(constructor).asString()
                            }
                        } else {
                            memberSignature = SignatureMapper.mapSignature(constructor).asString()
                        }
                        if (memberSignature == sign) {
                            matches.add(member)
                        }
                    }
                } else {
                    members = container.functionsByName(SimpleName.identifier(name)) as Iterable<*>
                    matches = ArrayList()
                    for (member in members) {
                        if (SignatureMapper.mapSignature(member as FunctionDescriptor).asString() == sign) {
                            matches.add(member)
                        }
                    }
                }
                // Both no match and more than one match throw. For example, two overloads that map
                // to the same signature give a size of 2. The message lists every member that was
                // examined, not only the matches.
                if (matches.size != 1) {
                    val candidates = members.joinToString("\n", transform = MemberRenderer.INSTANCE)
                    throw ResolutionError("Function '" + name + "' (JVM signature: " + sign + ") not resolved in " + container + ':' +
                            if (candidates.isEmpty()) " no members found" else "\n" + candidates)
                }
                return matches.single() as FunctionDescriptor
            }
            14.toByte() -> {
                val reflectedType = firstValue as ReflectedType
                val computeJavaType = secondValue as (() -> Any?)?
                val arguments = reflectedType.descriptorType.arguments()
                // A type without arguments returns an empty list and never creates the lazy
                // Java-type arguments.
                if (arguments.isEmpty()) {
                    return emptyList<KTypeProjection>()
                }
                // Created once per call and shared by every argument's ArgumentTypeProvider. The
                // PUBLICATION mode lets concurrent first reads each compute a value, and one of
                // them is kept.
                val parameterizedTypeArguments = lazy(LazyThreadSafetyMode.PUBLICATION, TypeCaseFunction(reflectedType, 1.toByte()))
                return arguments.mapIndexed { i, element ->
                    val argument = element as TypeArgument
                    if (argument.isStar()) {
                        KTypeProjection.STAR
                    } else {
                        val argumentType = ReflectedType(
                            argument.type(),
                            if (computeJavaType == null) null else ArgumentTypeProvider(reflectedType, i, parameterizedTypeArguments)
                        )
                        // Ordinal 0 becomes invariant, 1 becomes IN and 2 becomes OUT.
                        when (argument.variance().ordinal) {
                            0 -> KTypeProjection.invariant(argumentType)
                            1 -> KTypeProjection(KVariance.IN, argumentType)
                            2 -> KTypeProjection(KVariance.OUT, argumentType)
                            else -> {
                                Failures.unexpectedBranch()
                                // mapIndexed is inline, so this return leaves invoke itself with
                                // null instead of producing a list element.
                                return null
                            }
                        }
                    }
                }
            }
            15.toByte() -> {
                val owner = firstValue as ScopeContextOwner
                val parameter = secondValue as ParameterSource
                return LazyTypeParameter(owner.context, parameter)
            }
            16.toByte() -> {
                val owner = firstValue as OwnerDescriptor
                val property = secondValue as Ref.ObjectRef<*>
                // Both reads only enforce that the captured state is present; nothing is computed.
                owner.holder.value
                property.element as ResolvedProperty
                return null
            }
            17.toByte() -> {
                val memberTypeDeserializer = firstValue as SupertypeHolder
                val refiner = secondValue as TypeRefiner
                // A null list is treated as empty, so the result is an empty list. Otherwise each
                // type is refined with the captured refiner, keeping its order.
                val types = (memberTypeDeserializer.types.value as List<TypeRef>?) ?: emptyList()
                return types.map { it.refine(refiner) }
            }
            18.toByte() -> {
                val aliasedConstructor = firstValue as AliasedConstructor
                val originalFun = secondValue as ConstructorDeclaration
                val storage = aliasedConstructor.storage
                val underlyingConstructor = aliasedConstructor.underlyingConstructor
                val annotations = originalFun.annotations
                val kind = originalFun.kind()
                val source = underlyingConstructor.source

                // The new function is built before the check below. If that check returns null,
                // the function is dropped without being initialized.
                val newFun: SimpleFunction = AliasedConstructor(
                    storage,
                    underlyingConstructor,
                    originalFun,
                    aliasedConstructor,
                    annotations,
                    kind,
                    source
                )
                // Without an expanded type there is nothing to substitute with, so the result is
                // null.
                val resolved = if (underlyingConstructor.expandedType() == null) null else DeclaredMember.of(underlyingConstructor.underlyingType())

                if (resolved == null) {
                    return null
                }
                val substituted = originalFun.dispatchReceiver?.Push(resolved)
                // The dispatch receiver, when present, and every context receiver are pushed
                // through the same resolved substitution.
                val substitutedType = originalFun.contextReceivers().map { it.Push(resolved) }

                val typeParameters = underlyingConstructor.typeParameters()
                val valueParameters = aliasedConstructor.valueParameters()
                val returnType = aliasedConstructor.returnType

                // Type parameters and visibility come from the underlying constructor, while value
                // parameters and return type come from the aliased one. Modality is always FINAL.
                newFun.initialize(
                    null,
                    substituted,
                    substitutedType,
                    typeParameters,
                    valueParameters,
                    returnType,
                    Modality.FINAL,
                    underlyingConstructor.visibility
                )
                return newFun
            }
            else -> {
                val holder = firstValue as TypeResolverHolder
                val reference = secondValue as TypeReference
                val context = holder.context
                // Every caseIndex not listed above lands here and resolves the reference with the
                // holder's own type parameter resolver.
                return context.components.core.typeResolver.resolve(reference, context.typeParameterResolver)
            }
        }
    }
}
