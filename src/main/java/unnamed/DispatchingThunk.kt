/*
 * Wraps one of many lazy computations in a single Function0, choosing the computation by the kind
 * byte and casting the payload to the type that computation expects. A caller pairs a payload with
 * its kind code, and a mismatched pair fails at the cast with ClassCastException. The branches
 * build alias constructors, collect member and variable names, hash a string-keyed map, copy
 * render options, group keyed items and map annotation arguments, each returning the value it
 * builds. Kind 18 also clears its holder's initializer, so that branch succeeds at most once per
 * holder.
 */
package unnamed

import java.lang.reflect.Modifier
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashMap

/**
 * Holds no state besides payload and kind, so every invoke recomputes its result from scratch; any
 * caching must happen in whoever holds the thunk.
 */
class DispatchingThunk(val payload: Any?, val kind: Byte) : Function0<Any?> {

    /**
     * The receiver argument is dropped; only payload and kind are kept.
     */
    constructor(receiver: Any?, payload: Any?, kind: Byte) : this(payload, kind)

    override fun invoke(): Any? {
        // Kinds 0 through 28 have their own branches; any other value, including negative bytes,
        // falls to the last branch and is treated as a ValueBox payload.
        return when (kind.toInt()) {
            0 -> {
                val alias = payload as AliasDeclaration
                val expandedClass = alias.expandedClass()
                // When the alias does not expand to a class there are no constructors to mirror,
                // so the result is an empty list.
                if (expandedClass == null) {
                    emptyList()
                } else {
                    // Each constructor of the expanded class becomes an AliasConstructor;
                    // mapNotNull drops any constructor whose substitution, substituted copy or
                    // value parameters come back null, so the result can be shorter than the
                    // class's constructor list.
                    expandedClass.constructors().mapNotNull { constructor ->
                        val storage = alias.storage
                        val noAnnotations = AnnotationDefaults.NONE
                        // The substitution is built from the alias's expanded type and rebuilt for
                        // every constructor; a null result skips that constructor.
                        val substitution = (if (alias.expandedClass() == null) null else Substitution.create(alias.expandedType()))
                            ?: return@mapNotNull null
                        val substituted = constructor.substitute(substitution) ?: return@mapNotNull null
                        val aliasConstructor = AliasConstructor(
                            storage, alias, substituted, null,
                            constructor.getAnnotations(), constructor.kind(), alias.getSource()
                        )
                        // Value parameters are re-created with the new AliasConstructor as owner,
                        // through the same substitution, so their types agree with the substituted
                        // signature.
                        val valueParameters = FunctionDeclarationBase.substituteValueParameters(
                            aliasConstructor, constructor.valueParameters(), substitution, false, false, null
                        ) ?: return@mapNotNull null
                        // The substituted return type is combined with the alias's default type,
                        // so the constructor's result is expressed through the alias.
                        val returnType = TypeUtilities.withAlias(
                            TypeForms.asSimple(substituted.returnType.unwrapped()),
                            alias.defaultType()
                        )
                        val extensionReceiver = constructor.extensionReceiver
                        // An extension receiver is carried over only when the original constructor
                        // has one, with its type substituted invariantly.
                        val receiverParameter = if (extensionReceiver != null) {
                            ReceiverParameters.createExtension(
                                aliasConstructor,
                                substitution.substituteType(extensionReceiver.getType(), VarianceKind.INVARIANT),
                                noAnnotations
                            )
                        } else {
                            null
                        }
                        val receiverClass = alias.expandedClass()
                        val contextReceivers = if (receiverClass != null) {
                            // Context receivers become fresh parameters owned by the expanded
                            // class; each keeps its original label and is named from the receiver
                            // prefix, an underscore and its position, so the second receiver ends
                            // in _1.
                            constructor.contextReceivers().mapIndexed { index, receiver ->
                                val type = substitution.substituteType(receiver.getType(), VarianceKind.INVARIANT)
                                val label = (receiver.receiverValue() as ContextReceiverValue).label()
                                ReceiverParameter(
                                    receiverClass,
                                    ContextReceiverValue(receiverClass, type, label),
                                    noAnnotations,
                                    Identifier.of(NamePrefixes.receiverPrefix + "_" + index)
                                )
                            }
                        } else {
                            emptyList()
                        }
                        // initialize must run before the constructor is returned; it uses the
                        // alias's declared type parameters and visibility rather than the
                        // constructor's, and always final modality.
                        aliasConstructor.initialize(
                            receiverParameter,
                            null, contextReceivers, alias.declaredTypeParameters(), valueParameters, returnType,
                            ModalityKind.FINAL, alias.visibility
                        )
                        aliasConstructor
                    }
                }
            }
            1 -> {
                // Supertypes are computed right away and wrapped in a snapshot.
                val collection = (payload as LazySupertypes).computeSupertypes()
                SupertypesSnapshot(collection)
            }
            2 -> {
                val pair = payload as ValuePair
                // Builds a scope over the type parameter's upper bounds with a debug name naming
                // the parameter; pair.first must be the declaration and pair.second its
                // identifier.
                TypeUtilities.scopeFor(
                    "Scope for type parameter " + (pair.second as Identifier).text(),
                    (pair.first as TypeParameterDeclaration).getUpperBounds()
                )
            }
            3 -> {
                // Sums 127 * key hash xor value hash over all entries; arrays hash by content.
                var hash = 0
                // Entry order does not matter since terms are summed; as xor binds looser than
                // multiplication, each term is (key hash times 127) xor value hash, and the sum
                // wraps on Int overflow. An empty map gives 0.
                for ((key, value) in payload as Map<String, Any>) {
                    // Arrays hash by content so maps with equal array values hash alike; for
                    // Array<*> this is shallow, so nested arrays still hash by identity.
                    val valueHash = when (value) {
                        is BooleanArray -> value.contentHashCode()
                        is CharArray -> value.contentHashCode()
                        is ByteArray -> value.contentHashCode()
                        is ShortArray -> value.contentHashCode()
                        is IntArray -> value.contentHashCode()
                        is FloatArray -> value.contentHashCode()
                        is LongArray -> value.contentHashCode()
                        is DoubleArray -> value.contentHashCode()
                        is Array<*> -> value.contentHashCode()
                        else -> value.hashCode()
                    }
                    hash += key.hashCode() * 127 xor valueHash
                }
                hash
            }
            4 -> {
                val lookup = payload as MemberLookup
                // Looks up the key in the container and converts the found member to a type.
                lookup.container.lookup(lookup.key).toType()
            }
            5 -> {
                val type = (payload as TypeHolder).type()
                type
            }
            6 -> {
                // Builds a fresh RenderOptions and replaces each of its delegate-holding fields
                // with a new OptionDelegate bound to the copy; fields that do not hold a delegate
                // keep the copy's own initial values.
                val source = (payload as Renderer).options
                val copy = RenderOptions()
                for (field in RenderOptions::class.java.declaredFields) {
                    if (!Modifier.isStatic(field.modifiers)) {
                        // isAccessible lets get and set reach each field regardless of its
                        // declared visibility.
                        field.isAccessible = true
                        val value = field.get(source)
                        val delegate = value as? kotlin.properties.c<*, *>
                        if (delegate != null) {
                            // Property name derivation whose results are not used.
                            field.name.startsWith("is")
                            val optionsClass = RenderOptions::class
                            field.name
                            val name = field.name
                            if (name.length > 0) {
                                name[0]
                                name.substring(1)
                            }
                            (optionsClass as ReflectedClass).ensureLoaded()
                            // The new delegate is bound to copy, so later writes through it change
                            // the copy and not the source options.
                            field.set(copy, OptionDelegate(delegate.a, copy))
                        }
                    }
                }
                // Two marker names are appended to whatever excluded names the copy already has.
                copy.setExcludedNames(copy.excludedNames() + listOf(KnownNames.excludedMarker, KnownNames.secondExcludedMarker))
                // locked is set only after every change above; the Renderer is then built on the
                // finished copy.
                copy.locked = true
                Renderer(copy)
            }
            7 -> {
                val holder = payload as ScopeReference
                val names = HashSet<Identifier>()
                val scope = holder.scope as ClassMemberScope
                val supertypeSource = scope.supertypeSource
                val context = scope.context
                val classProto = scope.classProto
                // Gathers names of functions and properties inherited from every supertype, then
                // adds the names of functions and properties declared in the class proto, read
                // from the name table by index; the HashSet removes duplicates.
                for (type in supertypeSource.supertypes()) {
                    for (member in TypeUtilities.contributedMembers((type as TypeRef).memberScope(), null, 3)) {
                        // Members that are neither functions nor properties contribute no name.
                        if (member !is FunctionMember && member !is PropertyMember) {
                            continue
                        }
                        names.add((member as NamedDeclaration).getName())
                    }
                }
                for (function in classProto.functions) {
                    names.add(NameLookup.nameAt(context.nameTable, (function as FunctionProto).nameIndex))
                }
                for (property in classProto.properties) {
                    names.add(NameLookup.nameAt(context.nameTable, (property as PropertyProto).nameIndex))
                }
                names + names
            }
            8 -> {
                val scopeNames = payload as ScopeNames
                val names = scopeNames.extraNames()
                // Yields null when there are no extra names; otherwise the union of declared
                // names, member index names and extra names.
                if (names != null) scopeNames.declaredNames() + scopeNames.memberIndex.byName.keys + names else null
            }
            9 -> {
                val iterable = ((payload as ClassIndex).cache.byId as LinkedHashMap<*, *>).keys as Iterable<ClassIdentifier>
                // Keeps top-level class ids outside the ignored set and returns their short names
                // in the cache's insertion order, since the keys come from a LinkedHashMap.
                iterable.filter { !it.isNested() && it !in ClassIdentifiers.ignored }.map { it.shortName() }
            }
            10 -> {
                val source = payload as AnnotationSource
                val context = source.context
                // Annotations for the proto are loaded against the context's name table and copied
                // into a list.
                context.components.annotationLoader.load(source.proto, context.nameTable).toList()
            }
            11 -> {
                val scope = payload as LazyMemberScope
                val getVariables = scope.declarationIndex.variableNames
                val result = HashSet<Any?>()
                // For every variable name both functions and properties of that name are collected
                // with a non-tracked lookup; the HashSet drops members reached twice.
                for (name in getVariables.invoke() as Set<Identifier>) {
                    val lookupKind = LookupKind.FOR_NON_TRACKED_SCOPE
                    result.addAll(scope.functionsNamed(name, lookupKind))
                    result.addAll(scope.propertiesNamed(name, lookupKind))
                }
                result
            }
            // The payload is already the list and is returned as is.
            12 -> payload as List<*>
            13 -> {
                val items = (payload as GroupSource).items
                // Groups items by position, or by position and tag when a tag is set; values are
                // either a single item or a GrowableList, so readers must handle both shapes.
                val groups = OpenHashMap<Any?>(items.size)
                val count = items.size
                for (i in 0 until count) {
                    val item = items[i] as KeyedItem
                    var entry: Any? = item
                    // Items with equal positions but different tags land in different groups; an
                    // item with no tag is keyed by its position alone.
                    val key: Any = if (item.tag != null) KeyPair(item.position, item.tag) else item.position
                    // A negative slot marks a missing key; its complement is the insertion slot.
                    val slot = groups.findSlot(key)
                    val absent = slot < 0
                    val existing = if (absent) null else groups.valueSlots[slot]
                    // The first item for a key is stored bare; the second turns the slot into a
                    // list of both, and later ones are appended. Items A and B at position 1 and C
                    // at position 2 give 1 to [A, B] and 2 to C.
                    if (existing != null) {
                        if (existing is GrowableList) {
                            existing.add(entry)
                            entry = existing
                        } else {
                            val list = GrowableList(2)
                            list.add(existing)
                            list.add(entry)
                            entry = list
                        }
                    }
                    if (absent) {
                        // inv turns the negative slot back into the insertion index, so -4 gives
                        // 3.
                        val insertAt = slot.inv()
                        groups.keySlots[insertAt] = key
                        groups.valueSlots[insertAt] = entry
                    } else {
                        groups.valueSlots[slot] = entry
                    }
                }
                GroupedMap(groups)
            }
            14 -> {
                val scope = payload as GeneratedMembersScope
                val declaredFunctions = scope.declaredFunctions()
                val generated = ArrayList<Any?>(3)
                val ownerClass = scope.ownerClass
                val inherited = ArrayList<Any?>()
                // Every member of every supertype is gathered, then grouped by name and by whether
                // it is a function; only function groups are compared against declared functions
                // of the same name.
                for (type in ownerClass.typeConstructor().supertypes()) {
                    inherited.addAll(TypeUtilities.contributedMembers((type as TypeRef).memberScope(), null, 3))
                }
                val named = inherited.filterIsInstance<NamedDeclaration>()
                for ((name, members) in named.groupBy { it.getName() }) {
                    for ((isFunction, group) in members.groupBy { it is FunctionDeclaration }) {
                        val matching = if (isFunction) {
                            declaredFunctions.filter { (it as FunctionDeclaration).getName() == name }
                        } else {
                            emptyList()
                        }
                        // generated is handed to OverrideCollector, and whatever ends up in it is
                        // compacted and appended after the declared functions.
                        OverridingHelper.DEFAULT.generateOverrides(name, group, matching, ownerClass, OverrideCollector(generated, scope))
                    }
                }
                declaredFunctions + MemberLists.compact(generated)
            }
            15 -> {
                val annotation: JavaAnnotationBase = payload as RetentionAnnotation
                val argument = annotation.argument
                // Only an enum argument can yield a retention; its entry name is looked up in
                // valuesByName, and an unknown name leads to an empty map.
                val enumArgument = if (argument is EnumArgument) argument else null
                val retention = if (enumArgument != null) {
                    AnnotationArgumentMapper.valuesByName[Identifier.of(enumArgument.entry.name).text()]
                } else {
                    null
                }
                val value = if (retention != null) {
                    val owner = KnownNames.enumOwner
                    // The enum class id is formed from the owner's parent and the last segment of
                    // its raw name.
                    val classId = ClassIdentifier(owner.parent(), owner.raw.lastSegment())
                    EnumValue(classId, Identifier.of(retention.name))
                } else {
                    null
                }
                if (value != null) mapOf(ArgumentNames.retentionParameter to value) else emptyMap()
            }
            16 -> {
                val argument = (payload as TargetAnnotation).argument
                // An array argument maps all its elements and a single enum argument is wrapped in
                // a list; any other argument kind, or a null mapping, yields an empty map.
                val targets = when (argument) {
                    is ArrayArgument -> AnnotationArgumentMapper.mapTargets(argument.elements())
                    is EnumArgument -> AnnotationArgumentMapper.mapTargets(listOf(argument))
                    else -> null
                }
                if (targets != null) mapOf(ArgumentNames.targetParameter to targets) else emptyMap()
            }
            17 -> {
                val levels = payload as AnnotationLevels
                // The global level comes first, then the migration level when set, prefixed
                // under-migration:, then one @key:description entry per user level in the map's
                // iteration order.
                val result = buildList<String> {
                    add(levels.globalLevel.description)
                    val migrationLevel = levels.migrationLevel
                    if (migrationLevel != null) {
                        add("under-migration:${migrationLevel.description}")
                    }
                    for ((key, value) in levels.userLevels) {
                        add("@$key:${(value as LevelSetting).description}")
                    }
                }
                result.toTypedArray()
            }
            18 -> {
                val holder = payload as BuiltinsHolder
                // The initializer is cleared right after it runs, so a second call on the same
                // holder reaches the failure branch.
                val initializer = holder.initializer
                if (initializer != null) {
                    val settings = initializer.invoke() as BuiltinsSettings
                    holder.initializer = null
                    settings
                } else {
                    // If Errors.fail returns instead of throwing, the branch yields null.
                    Errors.fail("JvmBuiltins instance has not been initialized properly")
                    null
                }
            }
            19 -> {
                val enumerator = payload as FieldEnumerator
                val c = enumerator.classScope
                // Reads the stored field map from the scope's storage and resolves each value;
                // values that resolve to null are skipped before the shrunk list becomes an array.
                val fields = (StorageValues.read(c.fieldsStorage, ClassScope.properties[0]) as Map<*, *>).values
                val result = ArrayList<Any>()
                for (proto in fields) {
                    val field = (enumerator.resolutionContext.services as Services).fieldResolver.resolve(c, proto as FieldSource)
                    if (field != null) {
                        result.add(field)
                    }
                }
                (ListUtils.shrink(result) as Collection<MemberHandle>).toTypedArray()
            }
            20 -> {
                val loadElement = (payload as ElementLoader).load()
                // The loaded element is wrapped before it is returned.
                Elements.wrap(loadElement)
            }
            21 -> {
                val container = payload as MemberContainer
                // Kinds 21 to 23 each wrap their container in the matching view type.
                MemberContainerView(container)
            }
            22 -> {
                val container = payload as FieldContainer
                FieldContainerView(container)
            }
            23 -> {
                val container = payload as MethodContainer
                MethodContainerView(container)
            }
            24 -> {
                val parameter = payload as ReflectedTypeParameter
                val declaration = parameter.declaration
                // Each upper bound of the underlying declaration is wrapped in a ReflectedType
                // with a null second argument.
                declaration.getUpperBounds().map { ReflectedType(it, null) }
            }
            25 -> {
                (payload as LazyTypeHolder).source.target
                null
            }
            26 -> {
                val deferred = payload as DeferredType
                // The cast to TypeRef fails if compute returns a marker of another kind.
                val marker = deferred.compute.invoke() as TypeMarker
                marker as TypeRef
            }
            27 -> {
                val source = payload as OptionalListSource
                val supplier = source.supplier
                // A missing supplier yields null rather than an empty list.
                if (supplier != null) supplier.invoke() as List<*> else null
            }
            28 -> {
                val memberFactory = payload as MemberFactory
                // The factory is always called with the shared empty context.
                memberFactory.factory.invoke(EmptyContext.INSTANCE) as MemberHandle
            }
            else -> {
                // Any kind without its own branch ends here, so the payload must then be a
                // ValueBox holding a Projection.
                val box = payload as ValueBox
                ListUtils.describe(box.content as Projection)
            }
        }
    }
}
