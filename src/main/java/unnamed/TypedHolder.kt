/*
 * Bundles many unrelated roles into one object whose two untyped slots, first and second, mean
 * different things depending on which constructor built it and the kind byte it stored. Kotlin
 * type-system queries mostly forward to TypeSystemOps. Other methods read the slots as a
 * saved-state core, text plus a boundary iterator, a layer list plus a factory, an id map plus a
 * counter, or the inputs of a future callback. onSuccess and onFailure branch on kind. Every other
 * method simply casts the slots, so it must only be called on an instance built with the matching
 * slot layout.
 */
package unnamed

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.WindowInsetsAnimation
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/**
 * Only methods whose slot casts match the constructor used will work. For example, the
 * word-navigation methods need text in first and a BoundaryIterator in second, while cancel needs
 * an Invokable and an AtomicFlag.
 */
class TypedHolder : SegmentFinder, TypeCheckerContext, GroupTracer, StateSaver, CancelHandle, ResultCallback,
	LayerFactory, TypeRulesContext, TypeInferenceRules {
	@JvmField
	val kind: Byte
	@JvmField
	var first: Any? = null
	@JvmField
	var second: Any? = null
	
	/**
	 * Fills the slots for a kind. Kind 8 gets two ordered maps. Kind 16 gets two device-quirk
	 * lookups done once, here. Kind 22 gets the id map and a counter starting at 0 used by idFor.
	 * Kind 24 gets a box and a 16-entry collection. Kind 26 gets a reference vector and a queue.
	 * Any other kind gets a 16-slot node vector for dispatch and leaves second null.
	 */
	constructor(kind: Byte) {
		this.kind = kind
		when (kind.toInt()) {
			8 -> {
				this.first = LinkedHashMap<Any, Any>()
				this.second = LinkedHashMap<Any, Any>()
			}
			
			16 -> {
				this.first = DeviceQuirks.current.get(ImageCaptureFailedForSpecificCombinationQuirk::class.java)
				this.second = DeviceQuirks.current.get(PreviewGreenTintQuirk::class.java)
			}
			
			22 -> {
				this.first = ConcurrentHashMap<Any, Any>()
				this.second = AtomicInteger(0)
			}
			
			24 -> {
				this.first = TaggedBox(28.toByte())
				this.second = androidx.collection.c<Any, Any>(16)
			}
			
			26 -> {
				this.first = MutableArrayVector(arrayOfNulls<Reference<*>>(16))
				this.second = ReferenceQueue<Any>()
			}
			
			else -> this.first = MutableArrayVector(arrayOfNulls<LayoutTreeNode>(16))
		}
	}
	
	/**
	 * Stores the arguments crosswise: the parameter named first ends up in the second slot and
	 * vice versa. The Boolean is not read; it only tells this overload apart from the (Any?, Any?,
	 * Byte) one.
	 */
	constructor(kind: Byte, first: Any?, second: Any?, z: Boolean) {
		this.kind = kind
		this.second = first
		this.first = second
	}
	
	/**
	 * Stores the slots in argument order under a caller-chosen kind. The callback roles handled by
	 * onSuccess and onFailure use this layout.
	 */
	constructor(first: Any?, second: Any?, kind: Byte) {
		this.kind = kind
		this.first = first
		this.second = second
	}
	
	/**
	 * Leaves both slots null. The Boolean only distinguishes this overload from the kind-only
	 * constructor.
	 */
	constructor(kind: Byte, z: Boolean) {
		this.kind = kind
		this.first = null
		this.second = null
	}
	
	/**
	 * Records the thread that created the instance in the second slot, next to the supplied value.
	 */
	constructor(first: Any?) {
		this.kind = 15
		this.first = first
		this.second = Thread.currentThread()
	}
	
	/**
	 * Holds the layout areEqualConstructors expects: an optional map of constructor pairs and a
	 * checker that is consulted first.
	 */
	constructor(map: HashMap<Any?, Any?>?, checker: ConstructorEqualityChecker) {
		this.kind = 4
		this.first = map
		this.second = checker
	}
	
	/**
	 * first becomes a lazy error type that defaultTypeFor falls back to; it is computed on first
	 * use only. second becomes the memoized erasure function behind erasedUpperBound, created
	 * through the locking storage built here.
	 */
	constructor(box: TaggedBox) {
		this.kind = 23
		val storage = LockBasedStorage("Type parameter upper bound erasure results")
		this.first = lazy(IndexedSupplier(this, 2.toByte()))
		this.second = storage.memoize(IndexedFunction(this, 27.toByte()))
	}
	
	/**
	 * Kind 10 also builds a nested kind-9 holder over the same core and keeps it in second. Any
	 * other kind keeps only the core and leaves second null.
	 */
	constructor(core: SavedStateCore, kind: Byte) {
		this.kind = kind
		when (kind.toInt()) {
			10 -> {
				this.first = core
				this.second = TypedHolder(core, 9.toByte())
			}
			
			else -> this.first = core
		}
	}
	
	/**
	 * The flag starts at 0 so that cancel can claim it exactly once.
	 */
	constructor(action: Invokable) {
		this.kind = 2
		this.first = action
		this.second = AtomicFlag(0)
	}
	
	/**
	 * second becomes a function memoized through a new locking storage and backed by this holder.
	 * first keeps the supplied map.
	 */
	constructor(map: Map<*, *>) {
		this.kind = 0
		this.first = map
		this.second = LockBasedStorage("Java nullability annotation states").memoizeNullable(IndexedFunction(this, 19.toByte()))
	}
	
	/**
	 * Converts the platform lower and upper insets to compat form once, so toString can print them
	 * without touching the platform bounds again.
	 */
	constructor(bounds: WindowInsetsAnimation.Bounds) {
		this.kind = 27
		this.first = InsetsCompat.from(Api30.lowerBound(bounds))
		this.second = InsetsCompat.from(Api30.upperBound(bounds))
	}
	
	override fun asSimpleKotlinType(type: KotlinTypeBase): SimpleKotlinType? {
		return TypeSystemOps.asSimple(type)
	}
	
	/**
	 * Hands out the nested bundle stored under key and removes it, so a second call for the same
	 * key returns null. Once the last key is gone, the whole restored state becomes null. Called
	 * before restore has happened, it passes an error message to Require.error and returns null.
	 */
	fun consumeRestoredState(key: String): Bundle? {
		val core = first as SavedStateCore
		if (core.isRestored) {
			val state = core.restoredState ?: return null
			// A missing key still reaches remove, which does nothing on a Bundle, and the method
			// returns null.
			val bundle = if (state.containsKey(key)) CommonUtils.requireBundle(key, state) else null
			state.remove(key)
			// Example: with restored keys a and b, consuming a leaves b in place; consuming b then
			// empties the bundle and nulls the restored state.
			if (state.isEmpty) {
				core.restoredState = null
			}
			return bundle
		}
		Require.error("You can 'consumeRestoredStateForKey' only after the corresponding component has moved to the 'CREATED' state")
		return null
	}
	
	override fun isDefinitelyNotNull(type: RigidTypeMarker): Boolean {
		return TypeSystemOps.asDefinitelyNotNull(type) != null
	}
	
	override fun getVariance(argument: TypeArgumentMarker): VarianceMarker {
		return TypeSystemOps.variance(argument)
	}
	
	// Sorts the pending nodes by depth and dispatches position callbacks from the deepest one up.
	fun dispatch() {
		val nodes = first as MutableArrayVector<LayoutTreeNode>
		val comparator = DepthComparator.instance
		val content = nodes.content
		val size = nodes.size
		var i = 0
		// Only the first size entries are sorted, because the vector's backing array can be longer
		// than its live contents.
		Arrays.sort(content, 0, size, comparator)
		var count = nodes.size
		// second holds a scratch array reused across passes so that no new array is allocated each
		// time.
		var cached = second as Array<LayoutTreeNode?>?
		if (cached == null || cached.size < count) {
			cached = arrayOfNulls<LayoutTreeNode>(max(16, count))
		}
		// The cache is detached while in use, so a dispatch call nested inside a callback
		// allocates its own array instead of overwriting this one.
		second = null
		while (i < count) {
			(cached as Array<Any?>)[i] = nodes.content[i]
			i++
		}
		// The vector is cleared before any callback runs, so nodes queued during the callbacks
		// stay in it for the next dispatch.
		nodes.clear()
		count--
		while (-1 < count) {
			val node = cached[count]!!
			// dispatchPositioned clears this flag on every node it reaches, including descendants,
			// so a node already covered by an earlier recursion in this pass is skipped.
			if (node.needsPositionDispatch) {
				dispatchPositioned(node)
			}
			// Each slot is nulled once used, so the cached array keeps no node alive after the
			// pass.
			cached[count] = null
			count--
		}
		second = cached
	}
	
	/**
	 * Steps back through boundaries until the character just before one is not whitespace, giving
	 * the index just past a word. Reaching 0 or -1 returns -1, since no word ends before the
	 * start. Example: with boundaries at 0, 2, 4, 6 in "ab  cd", offset 6 gives 4 (text[3] is a
	 * space), then 2 (text[1] is b), so the result is 2.
	 */
	override fun previousWordEnd(offset: Int): Int {
		var i = offset
		do {
			i = (second as BoundaryIterator).preceding(i)
			if (i == -1 || i == 0) {
				return -1
			}
		} while (Character.isWhitespace((first as CharSequence)[i - 1]))
		return i
	}
	
	override fun isIntegerLiteralType(type: RigidTypeMarker): Boolean {
		return TypeSystemOps.isIntegerLiteralConstructor(TypeSystemOps.constructorOf(type))
	}
	
	/**
	 * Runs block to fill the builder first, then builds the key from the builder's parameters and
	 * return type, so those must be set inside block. The key is owner, a dot, then name(parameter
	 * descriptors)return.
	 */
	fun addFunction(name: String, descriptor: String, block: (MethodSignatureBuilder) -> Unit) {
		val signatures = (second as SignatureTable).signatures as MutableMap<Any?, Any?>
		val builder = MethodSignatureBuilder(this, name, descriptor)
		block(builder)
		val owner = first as String
		val parameters = builder.parameters
		val parameterTypes = ArrayList<String>(parameters.size)
		for (parameter in parameters) {
			parameterTypes.add(parameter.first as String)
		}
		val returnType = builder.returnType.first as String
		val signature = StringBuilder(name).append('(')
			.append(parameterTypes.joinToString("", transform = StringTransforms.typeDescriptor)).append(')')
			.append(if (returnType.length > 1) StringParts.wrap("L", ';', returnType) else returnType).toString()
		val key = StringBuilder(owner).append('.').append(signature).toString()
		val returnInfo = builder.returnType.second as TypeEnhancementInfo?
		val parameterInfos = ArrayList<TypeEnhancementInfo?>(parameters.size)
		for (parameter in parameters) {
			parameterInfos.add(parameter.second as TypeEnhancementInfo?)
		}
		val entry = key to SignatureInfo(returnInfo, parameterInfos, builder.label)
		// put replaces any earlier entry with the same key, so registering the same signature
		// twice keeps only the last info.
		signatures.put(entry.first, entry.second)
	}
	
	override fun asCapturedType(type: SimpleKotlinType): CapturedTypeMarker? {
		return TypeSystemOps.asCaptured(this, type)
	}
	
	/**
	 * Prefers the attributes' default type with its arguments turned into star projections.
	 * Without one, or if that conversion yields null, it returns the lazily built error type from
	 * the kind-23 constructor.
	 */
	fun defaultTypeFor(attributes: ErasureAttributes): UnwrappedKotlinType {
		val defaultType = attributes.defaultType
		if (defaultType != null) {
			val erased = CommonUtils.withStarArguments(defaultType)
			if (erased != null) {
				return erased
			}
		}
		return (first as Lazy<*>).value as ErrorKotlinType
	}
	
	/**
	 * Forwards to the two-argument function kept in first, passing the scope and the value in that
	 * order.
	 */
	override fun save(scope: SaveScope, value: Any?): Any? {
		return (first as Function2<Any?, Any?, Any?>).invoke(scope, value)
	}
	
	/**
	 * Packs the parameter and the attributes into a single ErasureKey because the memoized
	 * function takes one argument; results are cached under that key.
	 */
	fun erasedUpperBound(parameter: TypeParameterMarker, attributes: ErasureAttributes): KotlinTypeBase {
		return (second as MemoizedFunction).invoke(ErasureKey(parameter, attributes)) as KotlinTypeBase
	}
	
	override fun substitutionPolicy(type: RigidTypeMarker): TypeCheckerPolicy {
		return TypeSystemOps.substitutionPolicy(this, type)
	}
	
	/**
	 * Double-checked allocation. The lock-free read serves keys that already exist; the second
	 * read inside the lock stops two threads racing on a new key from taking different numbers.
	 * Example: "a" then "b" get 0 and 1, and a later "a" returns 0 without locking.
	 */
	fun idFor(key: String): Int {
		val ids = first as ConcurrentHashMap<String, Int>
		val existing = ids[key]
		if (existing != null) {
			return existing
		}
		var value = 0
		synchronized(ids) {
			val again = ids[key]
			if (again != null) {
				value = again
			} else {
				// The counter advances only inside the lock and only for a key not yet present, so
				// ids are handed out without gaps.
				value = (second as AtomicInteger).getAndIncrement()
				ids.putIfAbsent(key, value)
			}
		}
		return value
	}
	
	override fun possibleIntegerTypes(type: RigidTypeMarker): Collection<*> {
		return TypeSystemOps.possibleIntegerTypes(this, type)
	}
	
	/**
	 * Scans every provider under the core's lock and matches key by equality. It returns null both
	 * when the key is absent and when it maps to null.
	 */
	fun providerFor(key: String): StateProvider? {
		val core = first as SavedStateCore
		synchronized(core.lock) {
			for (entry in core.providers.entries) {
				val entryKey = entry.key as String
				val provider = entry.value as StateProvider?
				if (entryKey == key && provider != null) {
					return provider
				}
			}
			return null
		}
	}
	
	override fun unwrapType(type: TypeMarker): UnwrappedKotlinType {
		return TypeSystemOps.unwrap(type)
	}
	
	/**
	 * Attaches the core if needed, then accepts the bundle only before the owner reaches STARTED
	 * and only once. A null bundle, or one without the registry key, still marks the core as
	 * restored, but with no state, so every later consumeRestoredState returns null.
	 */
	fun performRestore(bundle: Bundle?) {
		val core = first as SavedStateCore
		val owner = core.owner
		if (!core.isAttached) {
			core.performAttach()
		}
		if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
			if (!core.isRestored) {
				core.restoredState = if (bundle != null && bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key"))
					CommonUtils.requireBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle) else null
				core.isRestored = true
				return
			}
			// A second restore goes to Require.error and leaves the first restored state
			// untouched.
			Require.error("SavedStateRegistry was already restored.")
			return
		}
		// At STARTED or later, the current lifecycle state is handed to Throwers.stateError
		// together with the message.
		Throwers.stateError(owner.lifecycle.currentState, "performRestore cannot be called when owner is ")
	}
	
	fun performSave(bundle: Bundle) {
		val core = first as SavedStateCore
		val map = emptyMap<String, Any?>()
		val pairs: Array<Pair<String, Any?>>
		if (map.isEmpty()) {
			pairs = arrayOf()
		} else {
			val list = ArrayList<Pair<String, Any?>>(map.size)
			for (entry in map.entries) {
				list.add(entry.key to entry.value)
			}
			pairs = list.toTypedArray()
		}
		val out = MiscUtils.bundleOf(*pairs)
		// Entries restored but never consumed are copied in first. Providers writing the same key
		// afterwards replace them, because putBundle overwrites.
		val restored = core.restoredState
		if (restored != null) {
			out.putAll(restored)
		}
		// Providers are read under the same lock that registerProvider takes, so none is added
		// halfway through the save.
		synchronized(core.lock) {
			for (entry in core.providers.entries) {
				val key = entry.key as String
				val saved = (entry.value as StateProvider).saveState()
				out.putBundle(key, saved)
			}
		}
		// Nothing is written when there is no state, so the outer bundle gets no empty nested
		// entry.
		if (!out.isEmpty) {
			bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", out)
		}
	}
	
	/**
	 * Takes the base trace from first, always passing null, then puts entries gathered from the
	 * writer's current parent group in front of it. A negative parent means no group is open, so
	 * only the base trace is returned.
	 */
	override fun traceFor(group: Int?): List<*> {
		val trace = (first as GroupTracer).traceFor(null)
		val writer = second as GroupWriter
		val parent = writer.parent
		if (parent < 0) {
			return trace
		}
		return Traces.collect(writer, group, parent, writer.dataIndex(writer.groups, parent)) + trace
	}
	
	/**
	 * Rejects a duplicate key with IllegalArgumentException, under the lock, and leaves the
	 * existing provider in place.
	 */
	fun registerProvider(key: String, provider: StateProvider) {
		val core = first as SavedStateCore
		synchronized(core.lock) {
			if (core.providers.containsKey(key)) {
				throw IllegalArgumentException("SavedStateProvider with the given key is already registered")
			}
			core.providers.put(key, provider)
		}
	}
	
	override fun argumentType(argument: TypeArgumentMarker): UnwrappedKotlinType {
		return TypeSystemOps.argumentType(this, argument)
	}
	
	/**
	 * Gives back every layer that createLayer tracked, then empties the list. A null list means no
	 * layer was ever created, so there is nothing to do.
	 */
	fun releaseAll() {
		val layers = first as ObjectArrayList?
		if (layers != null) {
			val content = layers.content
			val size = layers.size
			for (i in 0 until size) {
				releaseLayer(content[i] as DrawLayer)
			}
			layers.clear()
		}
	}
	
	override fun validateRigid(type: RigidTypeMarker) {
		TypeSystemOps.validate(type)
	}
	
	/**
	 * Only works while saving state is allowed. The provider in second is created on first use and
	 * reused afterwards. The default-constructor check runs before the class name is recorded, so
	 * a class without one is never registered.
	 */
	fun runOnRecreation() {
		if ((first as SavedStateCore).isAllowingSavingState) {
			val provider = second as RecreatorProvider?
			second = provider ?: RecreatorProvider(this)
			try {
				RecreatedComponent::class.java.getDeclaredConstructor()
			} catch (e: NoSuchMethodException) {
				// The reflective failure is wrapped as the cause, keeping the original exception
				// in the chain.
				throw IllegalArgumentException("Class " + RecreatedComponent::class.java.simpleName
						+ " must have default constructor in order to be automatically recreated", e)
			}
			val created = second as RecreatorProvider?
			if (created != null) {
				val name = RecreatedComponent::class.java.name
				created.classNames.add(name)
			}
			return
		}
		Require.error("Can not perform this action after onSaveInstanceState")
	}
	
	override fun parameterCount(constructor: TypeConstructorMarker): Int {
		return TypeSystemOps.parameterCount(constructor)
	}
	
	// Erases the first upper bound: class types get star projections for unresolved or visited parameters,
	// type parameters are replaced by the default type or their own erased bounds.
	fun collectErasedBounds(substitutor: ErasureSubstitutor, bounds: List<*>, attributes: ErasureAttributes): HashSetBuilder? {
		// Only the first bound is examined. An empty list skips straight to freezing and returns
		// the shared EMPTY set.
		val result = HashSetBuilder()
		val iterator = bounds.iterator()
		if (iterator.hasNext()) {
			val bound = iterator.next() as KotlinTypeBase
			val classifier = bound.typeConstructor().declarationDescriptor()
			if (classifier is ClassLike) {
				val visited = attributes.visitedParameters
				
				// Types with no parameters or no declared classifier come back unchanged.
				// Otherwise, each parameter takes the bound's argument at the same index, and a
				// star projection is used when that argument is missing, the parameter was already
				// visited, or the substitutor has no substitution for it.
				fun eraseArguments(type: SimpleKotlinType): SimpleKotlinType {
					if (type.typeConstructor().parameters.isEmpty() || type.typeConstructor().declarationDescriptor() == null) {
						return type
					}
					val parameters = type.typeConstructor().parameters
					val erased = ArrayList<TypeArgumentMarker>(parameters.size)
					for (parameter in parameters) {
						var argument = bound.argumentList().getOrNull(parameter.index) as TypeArgumentMarker?
						val isVisited = visited != null && visited.contains(parameter)
						if (argument == null || isVisited || substitutor.substitution().get(argument.type()) == null) {
							argument = StarProjection(parameter)
						}
						erased.add(argument)
					}
					return TypeReplace.replaceArguments(type, erased, null, 2)
				}
				
				val unwrapped = bound.unwrap()
				val erasedType: UnwrappedKotlinType
				// Flexible bounds are erased on both ends, and the results are combined again into
				// a flexible type.
				if (unwrapped is FlexibleKotlinType) {
					erasedType = KotlinTypeFactory.flexibleType(eraseArguments(unwrapped.lower), eraseArguments(unwrapped.upper))
				} else {
					if (unwrapped !is SimpleKotlinType) {
						WhenFailures.noBranch()
						return null
					}
					erasedType = eraseArguments(unwrapped)
				}
				// Enhancement info from the original bound is carried over before substitution,
				// which is done with out variance.
				result.add(substitutor.safeSubstitute(TypeEnhancement.inherit(erasedType, unwrapped), ProjectionVariance.OUT_VARIANCE))
			} else if (classifier is TypeParameterMarker) {
				val visited = attributes.visitedParameters
				// A parameter listed in the attributes' visited set resolves to the default type
				// instead of its own bounds.
				if (visited != null && visited.contains(classifier)) {
					result.add(defaultTypeFor(attributes))
				} else {
					val upperBounds = classifier.upperBounds
					// Otherwise the parameter's own upper bounds are erased recursively, with the
					// same attributes, and merged in.
					result.addAll(collectErasedBounds(substitutor, upperBounds, attributes)!!)
				}
			}
		}
		// The result is frozen before it is returned. An empty result is swapped for the shared
		// EMPTY instance.
		val backing = result.backing
		backing.checkIsMutable()
		backing.isReadOnly = true
		if (backing.size > 0) {
			return result
		}
		return HashSetBuilder.EMPTY
	}
	
	override fun hasRecursiveBounds(parameter: TypeParameterMarker, constructor: TypeConstructorMarker): Boolean {
		return TypeSystemOps.hasRecursiveBounds(parameter, constructor)
	}
	
	/**
	 * Returns a flexible type's upper bound. Anything else must be a simple type, or the non-null
	 * assertion throws.
	 */
	override fun upperBoundIfFlexible(type: TypeMarker): SimpleKotlinType {
		val flexible = TypeSystemOps.asFlexible(type)
		if (flexible != null) {
			val upper = TypeSystemOps.upperBoundOf(flexible)
			if (upper != null) {
				return upper
			}
		}
		val simple = TypeSystemOps.asSimple(type)
		return simple!!
	}
	
	override fun asNotNullable(type: RigidTypeMarker): SimpleKotlinType {
		return TypeSystemOps.withNullability(type, false)
	}
	
	override fun asNullable(type: RigidTypeMarker): SimpleKotlinType {
		return TypeSystemOps.withNullability(type, true)
	}
	
	/**
	 * No types goes to Require.error. One type is returned as is. Any error member turns the
	 * result into an error type. With no flexible members, the lower bounds are intersected
	 * directly. Otherwise, the lower bounds and the upper bounds are intersected separately and
	 * paired as a flexible type. Example: a flexible String (lower String, upper String?) with Int
	 * gives flexible(String & Int, String? & Int).
	 */
	override fun intersectTypes(types: ArrayList<*>): UnwrappedKotlinType? {
		val size = types.size
		if (size != 0) {
			if (size != 1) {
				val lowers = ArrayList<SimpleKotlinType>(types.size)
				val iterator = types.iterator()
				var hasError = false
				var hasFlexible = false
				while (iterator.hasNext()) {
					val type = iterator.next() as UnwrappedKotlinType
					hasError = hasError || TypeChecks.isError(type)
					val lower: SimpleKotlinType
					if (type is SimpleKotlinType) {
						lower = type
					} else {
						// Only simple and flexible unwrapped types are expected here; anything
						// else goes to WhenFailures.noBranch.
						if (type !is FlexibleKotlinType) {
							WhenFailures.noBranch()
							return null
						}
						lower = type.lower
						hasFlexible = true
					}
					lowers.add(lower)
				}
				if (hasError) {
					return ErrorTypes.create(ErrorKind.INTERSECTION_OF_ERROR_TYPES, types.toString())
				}
				val intersector = TypeIntersector.shared
				if (!hasFlexible) {
					return intersector.intersect(lowers)
				}
				val uppers = ArrayList<Any?>(types.size)
				val upperIterator = types.iterator()
				while (upperIterator.hasNext()) {
					uppers.add(KotlinTypeFactory.upperIfFlexible(upperIterator.next() as UnwrappedKotlinType))
				}
				return KotlinTypeFactory.flexibleType(intersector.intersect(lowers), intersector.intersect(uppers))
			}
			return types.single() as UnwrappedKotlinType
		}
		Require.error("Expected some types")
		return null
	}
	
	override fun starProjection(type: TypeMarker): StarProjection {
		return TypeSystemOps.starProjectionOf(type)
	}
	
	override fun upperBound(type: FlexibleKotlinType): SimpleKotlinType? {
		return TypeSystemOps.upperBoundOf(type)
	}
	
	override fun identicalArguments(type: RigidTypeMarker, other: RigidTypeMarker): Boolean {
		return TypeSystemOps.identicalArguments(type, other)
	}
	
	override fun parameterAt(constructor: TypeConstructorMarker, index: Int): TypeParameterMarker {
		return TypeSystemOps.parameterAt(constructor, index)
	}
	
	override fun previousWordStart(offset: Int): Int {
		var i = offset
		do {
			i = (second as BoundaryIterator).preceding(i)
			if (i == -1) {
				return -1
			}
		} while (Character.isWhitespace((first as CharSequence)[i]))
		return i
	}
	
	override fun nextWordEnd(offset: Int): Int {
		var i = offset
		do {
			i = (second as BoundaryIterator).following(i)
			if (i == -1) {
				return -1
			}
		} while (Character.isWhitespace((first as CharSequence)[i - 1]))
		return i
	}
	
	override fun argumentCount(type: TypeMarker): Int {
		return TypeSystemOps.argumentCount(type)
	}
	
	/**
	 * Both arguments must be KotlinTypeConstructor, or Require.argument is called. Constructors
	 * are equal when they are the same, when the checker says so, or when the map links either one
	 * to the other. Example: with the map {A -> B}, (A, B) and (B, A) are both true and (A, C) is
	 * false.
	 */
	override fun areEqualConstructors(constructor: TypeConstructorMarker, other: TypeConstructorMarker): Boolean {
		if (constructor is KotlinTypeConstructor) {
			if (other is KotlinTypeConstructor) {
				if (!TypeSystemOps.sameConstructor(constructor, other)) {
					val matches = first as HashMap<Any?, Any?>?
					if (!(second as ConstructorEqualityChecker).areEqual(constructor, other)) {
						if (matches != null) {
							val match = matches[constructor] as KotlinTypeConstructor?
							val otherMatch = matches[other] as KotlinTypeConstructor?
							if (match != null && match == other || otherMatch != null && otherMatch == constructor) {
								return true
							}
						}
						return false
					}
				}
				return true
			}
			Require.argument("Failed requirement.")
			return false
		}
		Require.argument("Failed requirement.")
		return false
	}
	
	override fun isNewCaptured(type: CapturedTypeMarker): Boolean {
		return type is CapturedTypeImpl
	}
	
	/**
	 * A definitely-not-null wrapper is replaced by its original before asking for the captured
	 * form, so T & Any and T give the same answer.
	 */
	override fun hasCapturedForm(type: RigidTypeMarker): Boolean {
		var simple = TypeSystemOps.asSimple(type)
		val captured: CapturedTypeMarker?
		if (simple != null) {
			val definitelyNotNull = TypeSystemOps.asDefinitelyNotNull(simple)
			if (definitelyNotNull != null) {
				val original = definitelyNotNull.original
				if (original != null) {
					simple = original
				}
			}
			captured = TypeSystemOps.asCaptured(this, simple)
		} else {
			captured = null
		}
		return captured != null
	}
	
	override fun isStubType(type: RigidTypeMarker): Boolean {
		return TypeSystemOps.isStubType(type)
	}
	
	override fun isStubMarker(type: TypeMarker): Boolean {
		return type is StubKotlinType
	}
	
	// Only the first caller flips the flag and runs the action; later cancels do nothing.
	override fun cancel() {
		if ((second as AtomicFlag).compareAndSet(0, 1)) {
			(first as Invokable).invoke()
		}
	}
	
	/**
	 * A rigid type counts its own arguments, and a plain argument list reports its size. Any other
	 * kind of list goes to Throwers.typeError.
	 */
	override fun listSize(list: TypeArgumentListMarker): Int {
		if (list is RigidTypeMarker) {
			return TypeSystemOps.argumentCount(list as TypeMarker)
		}
		if (list is TypeArgumentArrayList) {
			return list.size
		}
		Throwers.typeError(StringBuilder("unknown type argument list type: ").append(list), list::class)
		return 0
	}
	
	override fun validateNullability(type: RigidTypeMarker) {
		TypeSystemOps.validateNullability(type)
	}
	
	/**
	 * A layer is forwarded to the factory only when one is present. Without a factory the call
	 * does nothing.
	 */
	override fun releaseLayer(layer: DrawLayer) {
		val context = second as LayerFactory?
		if (context != null) {
			context.releaseLayer(layer)
		}
	}
	
	override fun isStarProjection(argument: TypeArgumentMarker): Boolean {
		return TypeSystemOps.isStarProjection(argument)
	}
	
	override fun inspectFlexible(type: TypeMarker) {
		TypeSystemOps.asFlexible(type)
	}
	
	override fun asFlexibleType(type: TypeMarker): FlexibleKotlinType? {
		return TypeSystemOps.asFlexible(type)
	}
	
	override fun isDenotable(constructor: TypeConstructorMarker): Boolean {
		return TypeSystemOps.isDenotable(constructor)
	}
	
	/**
	 * A non-simple type uses the constructor of its lower bound, so a flexible type reports its
	 * lower end's constructor.
	 */
	override fun constructorOfType(type: TypeMarker): KotlinTypeConstructor {
		val simple = TypeSystemOps.asSimple(type)
		return TypeSystemOps.constructorOf(simple ?: lowerBoundIfFlexible(type))
	}
	
	override fun capturedConstructor(type: CapturedTypeMarker): CapturedConstructorMarker {
		return TypeSystemOps.capturedConstructor(type)
	}
	
	override fun isIntegerLiteralConstructor(constructor: TypeConstructorMarker): Boolean {
		return TypeSystemOps.isIntegerLiteralConstructor(constructor)
	}
	
	override fun parameterVariance(parameter: TypeParameterMarker): VarianceMarker {
		return TypeSystemOps.parameterVariance(parameter)
	}
	
	override fun captureForSubtyping(type: RigidTypeMarker): SimpleKotlinType? {
		val mode = CaptureMode.FOR_SUBTYPING
		return TypeSystemOps.captureForSubtyping(type)
	}
	
	override fun projectionOf(constructor: CapturedConstructorRef): TypeArgumentMarker {
		return TypeSystemOps.projectionOf(constructor)
	}
	
	override fun asSimpleType(type: TypeMarker): SimpleKotlinType? {
		return TypeSystemOps.asSimple(type)
	}
	
	override fun isIntersectionConstructor(constructor: TypeConstructorMarker): Boolean {
		return TypeSystemOps.isIntersectionConstructor(constructor)
	}
	
	/**
	 * Unwraps a definitely-not-null type to its original. Otherwise the argument must itself be a
	 * SimpleTypeMarker for the cast to succeed.
	 */
	override fun capturedOf(type: RigidTypeMarker): CapturedTypeMarker? {
		val definitelyNotNull = TypeSystemOps.asDefinitelyNotNull(type)
		val base: SimpleTypeMarker = definitelyNotNull?.original ?: type as SimpleTypeMarker
		return TypeSystemOps.asCaptured(this, base)
	}
	
	override fun isPlainClassType(type: RigidTypeMarker): Boolean {
		return TypeSystemOps.isClassConstructor(constructorOfType(type)) && !TypeSystemOps.isSpecialRigid(type)
	}
	
	override fun isAnyConstructor(constructor: TypeConstructorMarker): Boolean {
		return TypeSystemOps.isAnyConstructor(constructor)
	}
	
	override fun isIntersectionType(type: RigidTypeMarker): Boolean {
		return TypeSystemOps.isIntersectionConstructor(TypeSystemOps.constructorOf(type))
	}
	
	override fun isOldCaptured(type: CapturedTypeMarker): Boolean {
		return TypeSystemOps.isOldCaptured(type)
	}
	
	/**
	 * True when the two bounds differ in their nullable mark. Example: a flexible String with
	 * lower String and upper String? gives true, while a simple type uses itself for both bounds
	 * and gives false.
	 */
	override fun hasFlexibleNullability(type: UnwrappedKotlinType): Boolean {
		return TypeSystemOps.isMarkedNullable(lowerBoundIfFlexible(type)) != TypeSystemOps.isMarkedNullable(upperBoundIfFlexible(type))
	}
	
	override fun isClassConstructor(constructor: TypeConstructorMarker): Boolean {
		return TypeSystemOps.isClassConstructor(constructor)
	}
	
	/**
	 * Out-of-range indexes, negative or at least the argument count, return null instead of
	 * reaching argumentAt.
	 */
	override fun argumentOrNull(type: RigidTypeMarker, index: Int): TypeArgumentMarker? {
		if (index >= 0 && index < TypeSystemOps.argumentCount(type)) {
			return TypeSystemOps.argumentAt(type, index)
		}
		return null
	}
	
	override fun isActive(): Boolean {
		return (first as GroupTracer).isActive()
	}
	
	/**
	 * For kind 7 (encoder setup), failures are retried until attempts reaches maxAttempts.
	 * Example: with a maximum of 3, the first three failures schedule retries and the fourth takes
	 * the error path. Each retry is scheduled through the scheduler but wrapped so that it runs on
	 * the recorder's sequential executor, and the future is stored so it can be found later.
	 */
	override fun onFailure(error: Throwable) {
		var pending: ActiveRecording? = null
		when (kind.toInt()) {
			7 -> {
				CamLog.error("Recorder", "VideoEncoder Setup error: " + error, error)
				val retry = second as EncoderSetupRetry
				val attempts = retry.attempts
				if (attempts < retry.maxAttempts) {
					retry.attempts = attempts + 1
					val task = TaskRunnable(this, 26.toByte())
					val executor: SequentialExecutor = retry.recorder.d_2
					val delay = androidx.camera.video.g.x0
					val unit = TimeUnit.MILLISECONDS
					val service: ScheduledExecutorService = ExecutorProvider.scheduler()
					val scheduled = ExecutorTask(executor, task, 10.toByte())
					retry.retryFuture = (service as HandlerScheduler).schedule(scheduled, delay, unit)
				} else {
					val recorder = retry.recorder
					// On the error path, the ordinal is read under the recorder's lock. Ordinals 0
					// to 2 move the recorder to ERROR, and 1 or 2 also take out the pending
					// recording. Ordinals 3 to 7 are treated as impossible and throw
					// AssertionError.
					synchronized(recorder.i) {
						val state = recorder.l.ordinal
						when (state) {
							0, 1, 2 -> {
								if (state != 0) {
									pending = recorder.p
									recorder.p = null
								}
								recorder.H(-1)
								recorder.G(RecorderState.ERROR)
							}
							
							3, 4, 5, 6, 7 -> throw AssertionError("Encountered encoder setup error while in unexpected state "
									+ recorder.l + ": " + error)
							
							else -> {}
						}
					}
					// The pending recording is handed on with code 7 only after the lock is
					// released.
					if (pending != null) {
						recorder.l(pending, 7)
					}
				}
				return
			}
			
			// For kind 17, a cancellation on targets equal to 2 is logged at debug level only.
			// Every other failure is logged as an error together with the described target.
			17 -> {
				val targets = (first as ProcessorOutput).targets
				if (targets.toInt() == 2 && error is CancellationException) {
					CamLog.debug("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
				} else {
					CamLog.error("SurfaceProcessorNode",
							"Downstream node failed to provide Surface. Target: " + Targets.describe(targets.toInt()), error)
				}
				return
			}
			
			18 -> {
				// For kind 18, a request cancellation cancels the future in second without
				// interrupting it. Any other error completes the completer with null, so waiters
				// finish either way.
				if (error is RequestCancelledException) {
					Verify.state(null, (second as ListenableResult).cancel(false))
				} else {
					Verify.state(null, (first as Completer).set(null))
				}
				return
			}
			
			19 -> {
				// For kind 19, only request cancellation is expected. The consumer still receives
				// the surface with result code 1, where onSuccess sends code 0.
				val cancelled = error is RequestCancelledException
				Verify.state("Camera surface session should only fail with request cancellation. Instead failed due to:\n"
						+ error, cancelled)
				val consumer = first as Consumer<SurfaceResult>
				val surface = second as Surface
				consumer.accept(SurfaceResult(1, surface))
				return
			}
			
			else -> throw IllegalStateException("SurfaceReleaseFuture did not complete nicely.", error)
		}
	}
	
	/**
	 * For kind 7, a null encoder is only logged. Otherwise two Verify.state checks on the recorder
	 * must hold, and the surface is passed on only when the session's surface state is 4; in any
	 * other state it is null. The next action is chosen under the lock and carried out after it is
	 * released.
	 */
	override fun onSuccess(value: Any?) {
		var nextRecording: androidx.camera.video.h? = null
		var restart = false
		when (kind.toInt()) {
			7 -> {
				val encoder = value as VideoEncoderImpl?
				CamLog.debug("Recorder", "VideoEncoder is created. " + encoder)
				if (encoder != null) {
					Verify.state(null, (second as EncoderSetupRetry).recorder.e0 === first as VideoEncoderSession)
					Verify.state(null, (second as EncoderSetupRetry).recorder.G == null)
					val recorder = (second as EncoderSetupRetry).recorder
					val session = first as VideoEncoderSession
					val created = session.encoder!!
					recorder.G = created
					recorder.k.b((created.encoderInfo as EncoderInfo).supportedRange())
					val format = recorder.G.mediaFormat
					if (format.containsKey("bitrate")) {
						format.getInteger("bitrate")
					}
					val surfaceState = session.surfaceState
					var pendingCode = 4
					val surface: Surface?
					if (surfaceState != 4) {
						surface = null
					} else {
						surface = session.activeSurface
					}
					recorder.C = surface
					recorder.F(surface)
					MiscUtils.addCallback(MiscUtils.nonCancelling(session.releasedFuture), androidx.camera.video.e(recorder, session), recorder.d_2)
					val current = (second as EncoderSetupRetry).recorder
					var pending: ActiveRecording? = null
					var resume = false
					// Exactly one follow-up is chosen here: a restart (ordinals 4 and 5), a next
					// recording or a pending hand-off (ordinals 1 and 2), or none. Ordinals 3, 6
					// and 7 throw AssertionError, and 8 only logs a warning.
					synchronized(current.i) {
						val state = current.l.ordinal
						when (state) {
							0 -> {
								current.G(RecorderState.IDLING)
								pending = null
								resume = false
								pendingCode = 0
							}
							
							1, 2 -> {
								resume = state == 2
								if (current.o != null) {
									pending = null
									pendingCode = 0
								} else if (current.b0 == 3) {
									pending = current.p
									current.p = null
									current.B()
									val states = androidx.camera.video.g.m0
								} else {
									nextRecording = current.t(current.l)
									pending = null
									pendingCode = 0
								}
							}
							
							3, 7 -> throw AssertionError("Incorrectly invoke onConfigured() in state " + current.l)
							
							4, 5 -> {
								resume = state == 5
								Verify.state("Unexpectedly invoke onConfigured() when there's a non-persistent in-progress recording",
										current.o != null)
								pending = null
								pendingCode = 0
								restart = true
							}
							
							6 -> throw AssertionError("Unexpectedly invoke onConfigured() in a STOPPING state when it's not waiting for a new surface.")
							
							8 -> {
								CamLog.warn("Recorder", "onConfigured() was invoked when the Recorder had encountered error")
								pending = null
								resume = false
								pendingCode = 0
							}
							
							else -> {
								pending = null
								resume = false
								pendingCode = 0
							}
						}
					}
					// A restart takes priority over starting the next recording, which takes
					// priority over handing off the pending one. Example: ordinal 5 sets resume,
					// so after the restart start is called and then pause.
					if (restart) {
						current.M(current.r, true)
						current.G.start()
						if (resume) {
							current.G.pause()
						}
					} else if (nextRecording != null) {
						current.K(nextRecording, resume)
					} else if (pending != null) {
						current.l(pending, pendingCode)
					}
				}
				return
			}
			
			17 -> {
				// For kind 17, the delivered SurfaceOutput goes straight to the handle's output
				// consumer.
				val output = value as SurfaceOutput
				((second as NodeHandle).outputConsumer as OutputConsumer).accept(output)
				return
			}
			
			18 -> {
				Verify.state(null, (first as Completer).set(null))
				return
			}
			
			19 -> {
				val consumer = first as Consumer<SurfaceResult>
				val surface = second as Surface
				consumer.accept(SurfaceResult(0, surface))
				return
			}
			
			else -> {
				// For the default kind, result code 3 (the surface was provided twice) fails the
				// check. The SurfaceTexture is then released by hand and the owner's pending
				// completer is cleared.
				Verify.state("Unexpected result from SurfaceRequest. Surface was provided twice.",
						(value as SurfaceResult).code != 3)
				CamLog.debug("TextureViewImpl", "SurfaceTexture about to manually be destroyed")
				(first as SurfaceTexture).release()
				val owner = (second as TextureCallback).owner
				if (owner.pendingCompleter != null) {
					owner.pendingCompleter = null
				}
				return
			}
		}
	}
	
	override fun lowerBoundOfFlexible(type: FlexibleKotlinType): SimpleKotlinType? {
		return TypeSystemOps.lowerBoundOf(type)
	}
	
	/**
	 * Mirrors listSize: a simple type reads its own argument, a plain list is indexed directly,
	 * and anything else goes to Throwers.typeError.
	 */
	override fun listGet(list: TypeArgumentListMarker, index: Int): TypeArgumentMarker? {
		if (list is SimpleTypeMarker) {
			return TypeSystemOps.argumentAt(list as TypeMarker, index)
		}
		if (list is TypeArgumentArrayList) {
			return list[index] as TypeArgumentMarker
		}
		Throwers.typeError(StringBuilder("unknown type argument list type: ").append(list), list::class)
		return null
	}
	
	override fun upperBoundOfFlexible(type: FlexibleKotlinType): SimpleKotlinType? {
		return TypeSystemOps.upperBoundOf(type)
	}
	
	override fun lowerBoundIfFlexible(type: TypeMarker): SimpleKotlinType {
		val flexible = TypeSystemOps.asFlexible(type)
		if (flexible != null) {
			val lower = TypeSystemOps.lowerBoundOf(flexible)
			if (lower != null) {
				return lower
			}
		}
		val simple = TypeSystemOps.asSimple(type)
		return simple!!
	}
	
	override fun isTypeVariableConstructor(constructor: TypeConstructorMarker): Boolean {
		return TypeSystemOps.isTypeVariableConstructor(constructor)
	}
	
	override fun lowerType(type: CapturedTypeMarker): UnwrappedKotlinType? {
		return TypeSystemOps.lowerType(type)
	}
	
	override fun argumentAt(type: TypeMarker, index: Int): TypeArgumentMarker {
		return TypeSystemOps.argumentAt(type, index)
	}
	
	override fun supertypes(constructor: TypeConstructorMarker): Collection<*> {
		return TypeSystemOps.supertypes(constructor)
	}
	
	override fun hasDistinctBoundConstructors(type: TypeMarker): Boolean {
		// True when the lower and upper bounds have different constructors. A simple type uses
		// itself for both bounds, so the answer is false.
		return TypeSystemOps.constructorOf(lowerBoundIfFlexible(type)) != TypeSystemOps.constructorOf(upperBoundIfFlexible(type))
	}
	
	override fun toString(): String {
		return when (kind.toInt()) {
			// Only kind 27 prints its two insets; every other kind uses the default object text.
			27 -> "Bounds{lower=" + (first as InsetsCompat) + " upper=" + (second as InsetsCompat) + "}"
			else -> super.toString()
		}
	}
	
	override fun isNothingConstructor(constructor: TypeConstructorMarker): Boolean {
		return TypeSystemOps.isNothingConstructor(constructor)
	}
	
	override fun isMarkedNullable(type: TypeMarker): Boolean {
		return TypeSystemOps.isMarkedNullable(type)
	}
	
	override fun lowerBound(type: FlexibleKotlinType): SimpleKotlinType? {
		return TypeSystemOps.lowerBoundOf(type)
	}
	
	override fun verifyConstructor(type: RigidTypeMarker, constructor: TypeConstructorMarker) {
	}
	
	override fun typeConstructor(type: RigidTypeMarker): KotlinTypeConstructor {
		return TypeSystemOps.constructorOf(type)
	}
	
	override fun arguments(type: RigidTypeMarker): TypeArgumentListMarker {
		return TypeSystemOps.argumentsOf(type)
	}
	
	override fun captureStatus(type: CapturedTypeMarker): CaptureMode {
		return TypeSystemOps.captureStatus(type)
	}
	
	override fun flexibleType(lower: SimpleTypeMarker, upper: SimpleTypeMarker): UnwrappedKotlinType {
		return TypeSystemOps.createFlexible(this, lower, upper)
	}
	
	/**
	 * Stops at the first boundary that does not start with whitespace. A boundary equal to the
	 * text length returns -1, since reading text[length] would be out of range. Example: in "ab
	 * cd" with boundaries at 0, 2, 4, 6, offset 2 gives 4 and offset 4 gives -1.
	 */
	override fun nextWordStart(offset: Int): Int {
		val text = first as CharSequence
		var i = offset
		do {
			i = (second as BoundaryIterator).following(i)
			if (i == -1 || i == text.length) {
				return -1
			}
		} while (Character.isWhitespace(text[i]))
		return i
	}
	
	override fun normalizeType(type: TypeMarker): TypeMarker {
		return TypeSystemOps.normalize(this, type)
	}
	
	override fun isDefinitelyNotNullType(type: TypeMarker): Boolean {
		val simple = TypeSystemOps.asSimple(type)
		return (if (simple != null) TypeSystemOps.asDefinitelyNotNull(simple) else null) != null
	}
	
	/**
	 * A missing factory goes to InlineErrors.stateError. Every layer created here is tracked in
	 * first so that releaseAll can give it back. The list is created with capacity 1 when the
	 * first layer arrives.
	 */
	override fun createLayer(): DrawLayer {
		val context = second as LayerFactory?
		if (context == null) {
			InlineErrors.stateError("GraphicsContext not provided")
		}
		val layer = context!!.createLayer()
		val layers = first as ObjectArrayList?
		if (layers == null) {
			val emptyObjects = EmptyArrays.objects
			val created = ObjectArrayList(1)
			created.add(layer)
			this.first = created
			return layer
		}
		layers.add(layer)
		return layer
	}
	
	override fun startHandler(): Function3<*, *, *, *> {
		throw NullPointerException()
	}
	
	override fun endHandler(): Function3<*, *, *, *> {
		throw NullPointerException()
	}
	
	companion object {
		@JvmStatic
		fun fromList(list: List<*>): ListValue {
			if (list.isEmpty()) {
				return ListValue.EMPTY
			}
			return ListValue(list)
		}
		
		// Notifies position-aware modifier nodes of an idle, placed node, then recurses into its children.
		@JvmStatic
		fun dispatchPositioned(node: LayoutTreeNode) {
			// Nodes at depth 0 or below are skipped entirely, along with their children, and keep
			// their dispatch flag.
			if (node.depth > 0) {
				val state = node.layoutDelegate.layoutState
				var i = 0
				// Callbacks fire only for a node that is idle, has no pending measure or layout,
				// is not deactivated and is placed. The flag reset and the recursion into children
				// below happen even when these checks fail.
				if (state == NodeState.Idle && !node.isMeasurePending() && !node.isLayoutPending() && !node.isDeactivated && node.isPlaced()) {
					val first = node.nodes.head
					// The modifier chain is scanned only if the head's aggregate mask has bit
					// 0x100 set. The scan stops at the first entry whose aggregate mask lacks that
					// bit.
					if ((first.q_2 and 0x100) != 0) {
						var head: androidx.compose.ui.g.b? = first
						while (head != null) {
							if ((head.p and 0x100) != 0) {
								var current: androidx.compose.ui.g.b? = head
								var stack: MutableArrayVector<androidx.compose.ui.g.b>? = null
								while (current != null) {
									if (current is PositionAwareNode) {
										current.onPositioned(NodeUtils.requireCoordinator(current, 256))
									} else if ((current.p and 0x100) != 0 && current is DelegatingModifierNode) {
										// The first matching delegate is followed directly;
										// continue skips the stack pop. From the second match on,
										// the current node and each further delegate are pushed
										// onto a stack created only when needed, and are popped
										// once the current path ends.
										var delegate = current.delegate
										var count = 0
										while (delegate != null) {
											if ((delegate.p and 0x100) != 0) {
												if (++count == 1) {
													current = delegate
												} else {
													if (stack == null) {
														stack = MutableArrayVector(arrayOfNulls<androidx.compose.ui.g.b>(16))
													}
													if (current != null) {
														stack.add(current)
														current = null
													}
													stack.add(delegate)
												}
											}
											delegate = delegate.s
										}
										if (count == 1) {
											continue
										}
									}
									current = NodeUtils.pop(stack)
								}
							}
							if ((head.q_2 and 0x100) == 0) {
								break
							}
							head = head.s
						}
					}
				}
				// The flag is cleared here, so a later dispatch pass skips this node unless
				// something sets the flag again.
				node.needsPositionDispatch = false
				val children = node.children()
				val content = children.content
				val size = children.size
				// Recurses into every child, so a whole subtree is covered from one call.
				while (i < size) {
					dispatchPositioned(content[i] as LayoutTreeNode)
					i++
				}
			}
		}
	}
}
