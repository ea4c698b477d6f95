/*
 * Keeps a single untyped value whose runtime type is fixed by the kind byte. Each constructor
 * either builds that value from the kind or stores what the caller passes in. Each method casts
 * the value to the one type it works with, so a method called on a holder built for a different
 * kind fails with a ClassCastException. The holder plays many roles: a depth-sorted node set, a
 * queue of suspended requests, a state flow, a descriptor printer host, a protobuf tag writer, a
 * draw-context transform, an image plane view, a lock, and a camera feature resolver. The
 * companion object and resolveByPriority together decide which camera features can be used with a
 * given set of use cases.
 */
package unnamed

import android.media.Image
import android.os.Build
import android.os.Bundle
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Log
import android.util.Rational
import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

/**
 * Every interface method implemented here forwards to the value, so the interfaces that actually
 * work depend on how the holder was built.
 */
open class TypedHolder2 : ImagePlaneAccess, PopupPositioner, ValueSupplier,
    androidx.compose.ui.graphics.drawscope.f, LockHandle, MutableConfigSource {

    @JvmField
    val kind: Byte

    @JvmField
    var value: Any? = null

    companion object {
        @JvmField
        val SIMPLE_KIND = SchemaInfoFactories(1.toByte())

        @JvmStatic
        fun findUnsupportedFeature(feature: CameraFeature, useCases: List<androidx.camera.core.k>): FeatureUseCaseRequirement? {
            val hasImageCapture = useCases.any { it is StillCaptureUseCase }
            // The three flags overlap: hasPreviewAnalysisOrVideo is a superset of
            // hasPreviewOrVideo, and both contain hasVideo.
            val hasPreviewOrVideo = useCases.any { it is androidx.camera.core.i || UseCaseTypes.isVideoCapture(it) }
            val hasPreviewAnalysisOrVideo = useCases.any {
                it is androidx.camera.core.i || it is androidx.camera.core.d || UseCaseTypes.isVideoCapture(it)
            }
            val hasVideo = useCases.any { UseCaseTypes.isVideoCapture(it) }
            // Names the use cases that must be bound for the feature, or null when one of them already is
            val requiredUseCases: String? = when (feature.featureType().ordinal) {
                0 -> if (hasPreviewOrVideo) null else "${UseCaseKind.PREVIEW} or ${UseCaseKind.VIDEO_CAPTURE}"
                1 -> if (hasPreviewAnalysisOrVideo) null else
                    "${UseCaseKind.PREVIEW} or ${UseCaseKind.VIDEO_CAPTURE} or ${UseCaseKind.IMAGE_ANALYSIS}"
                // For this feature type the answer depends on the mode ordinal, and modes other
                // than 2 and 3 never need a use case.
                2 -> when ((feature as ModeFeature).mode.ordinal) {
                    2 -> if (hasVideo) null else UseCaseKind.VIDEO_CAPTURE.toString()
                    3 -> if (hasPreviewAnalysisOrVideo) null else
                        "${UseCaseKind.PREVIEW} or ${UseCaseKind.VIDEO_CAPTURE} or ${UseCaseKind.IMAGE_ANALYSIS}"
                    else -> null
                }
                3 -> if (hasImageCapture) null else UseCaseKind.IMAGE_CAPTURE.toString()
                4 -> if (hasVideo) null else UseCaseKind.VIDEO_CAPTURE.toString()
                else -> {
                    // An unknown type ordinal is reported through Branches and treated as having
                    // no requirement.
                    Branches.noWhenBranchMatched()
                    return null
                }
            }
            // A requirement is built only when some use case was missing. Otherwise the caller
            // gets null and treats the feature as usable.
            if (requiredUseCases != null) {
                return FeatureUseCaseRequirement(requiredUseCases, feature)
            }
            return null
        }
    }

    /**
     * Creates the value that the methods for this kind expect. Kinds not listed here fall to the
     * schema factory branch, and kind 25 leaves value null.
     */
    constructor(kind: Byte) {
        this.kind = kind
        when (kind.toInt()) {
            // Picks the node provider class by API level, and both variants receive this holder.
            2 -> value = if (Build.VERSION.SDK_INT >= 26) NodeProviderApi26(this) else NodeProviderLegacy(this)
            8 -> value = AtomicInteger(0)
            // The request vector starts with room for 16 entries. resumeAll and cancelPending read
            // its entries as PendingRequest.
            10 -> value = ObjectVector(arrayOfNulls<PendingRequest>(16))
            11 -> value = MutableConfigBundle.create()
            12 -> value = kotlin.collections.w.l0()
            14 -> {
                // Reads the quirks list first so it is initialised before all() is queried. The
                // value becomes null when the quirk is absent from the list.
                CameraDeviceQuirks.quirks
                value = CameraDeviceQuirks.all()
                    .get(CloseCameraDeviceOnCameraGraphCloseQuirk::class.java) as CloseCameraDeviceOnCameraGraphCloseQuirk?
            }
            19 -> value = Mutex()
            21 -> value = HashSet<Any?>()
            22 -> value = MutableStateFlow(Uninitialized.instance)
            25 -> {}
            // The set orders nodes by LayoutNodes.depthComparator. addNode and removeNode require
            // the nodes to be attached.
            27 -> value = NodeTreeSet(LayoutNodes.depthComparator)
            29 -> value = ConcurrentHashMap<Any, Any>(16)
            else -> {
                var descriptorFactory: SchemaInfoFactory = SIMPLE_KIND
                SchemaRegistry.instance
                try {
                    // The factory is loaded by reflection so the code still runs when that class
                    // is absent. Any exception leaves SIMPLE_KIND in place.
                    descriptorFactory = Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory")
                        .getDeclaredMethod("getInstance").invoke(null) as SchemaInfoFactory
                } catch (e: Exception) {
                    // The descriptor based factory is optional; the empty one is used without it
                }
                // The default factory is listed first, then the descriptor factory or its
                // fallback, and the composite keeps this order.
                val factories = arrayOf(SchemaInfoFactories.defaultFactory, descriptorFactory)
                val composite = CompositeInfoFactory()
                composite.factories = factories
                TextEncoding.utf8
                value = composite
            }
        }
    }

    /**
     * A kind 20 holder turns functions and properties into reflection objects bound to this
     * container.
     */
    constructor(container: DeclarationContainer) {
        kind = 20
        value = container
    }

    /**
     * The rational is what get() later passes to AudioRates.resolve. The setup argument is not
     * stored.
     */
    constructor(setup: AudioSetup, rational: Rational) {
        kind = 9
        value = rational
    }

    /**
     * The back-link from the writer to this holder lets writeGroup hand the holder to the schema
     * as the write target.
     */
    constructor(writer: TagWriter) {
        kind = 16
        TextEncoding.utf8
        value = writer
        writer.wrapper = this
    }

    /**
     * A kind 1 holder is the resolved feature group, and toString prints its feature set.
     */
    constructor(features: Set<*>) {
        kind = 1
        value = features
    }

    constructor(initial: Boolean) {
        kind = 7
        value = AtomicBoolean(initial)
    }

    /**
     * Builds a grid of ArcSegment rows with one row per interval between consecutive times.
     * times.size of 3 gives 2 rows, and a points entry of 4 floats gives 2 segments per row. modes
     * needs at least times.size - 1 entries and points at least times.size entries.
     */
    constructor(modes: IntArray, times: FloatArray, points: Array<FloatArray>) {
        kind = 6
        val segmentCount = times.size - 1
        val segments = arrayOfNulls<Array<ArcSegment?>>(segmentCount)
        // lastMode holds the direction last chosen by modes 1, 2 or 3, and mode code 3 flips it.
        // Any mode code not listed keeps the previous mode.
        var lastMode = 1
        var mode = 1
        var index = 0
        while (index < segmentCount) {
            when (modes[index]) {
                0 -> mode = 3
                1 -> {
                    lastMode = 1
                    mode = lastMode
                }
                2 -> {
                    lastMode = 2
                    mode = lastMode
                }
                3 -> {
                    // alternates between the two directions of mode 1 and 2
                    lastMode = if (lastMode != 1) 1 else 2
                    mode = lastMode
                }
                4 -> mode = 4
                5 -> mode = 5
            }
            val start = points[index]
            val next = index + 1
            val end = points[next]
            val startTime = times[index]
            val endTime = times[next]
            // One segment per x,y pair, rounding up. A start array of 5 floats gives 3.
            val count = start.size / 2 + start.size % 2
            val row = arrayOfNulls<ArcSegment>(count)
            for (i in 0 until count) {
                // offset is 2 * i, the x index of the pair in both the start and end arrays.
                val offset = i shl 1
                row[i] = ArcSegment(mode, startTime, endTime, start[offset], start[offset + 1], end[offset], end[offset + 1])
            }
            segments[index] = row
            index = next
        }
        value = segments
    }

    /**
     * The helper wraps the field. setEnabled reaches its text watcher through impl.
     */
    constructor(field: InputField) {
        kind = 5
        value = EmojiInputHelper(field)
    }

    constructor(value: Any?, kind: Byte) {
        this.kind = kind
        this.value = value
    }

    /**
     * Requires an attached node and reports an illegal state otherwise. Returns whether the set
     * held the node.
     */
    fun removeNode(node: UiNode): Boolean {
        if (!node.isAttached()) {
            StateChecks.illegalState("DepthSortedSet.remove called on an unattached node")
        }
        return (value as NodeTreeSet).remove(node)
    }

    /**
     * Resumes every pending continuation with Unit in vector order, then empties the vector so no
     * request is resumed twice.
     */
    fun resumeAll() {
        val vector = value as ObjectVector
        for (i in 0 until vector.size) {
            (vector.content[i] as PendingRequest).continuation.resumeWith(Result.success(Unit))
        }
        vector.clear()
    }

    /**
     * Does nothing when the flag already matches. Otherwise it unregisters the watcher's init
     * callback, flips the flag and, when enabling, applies the registry's current load state to
     * the edit text.
     */
    fun setEnabled(enabled: Boolean) {
        val watcher = (value as EmojiInputHelper).impl.textWatcher as EmojiWatcher
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                val registry = EmojiRegistry.get()
                val callback = watcher.initCallback
                Checks.notNull(callback, "initCallback cannot be null")
                val lock = registry.initLock
                // Removal happens under the registry's write lock, and the finally block releases
                // the lock even if remove throws.
                lock.writeLock().lock()
                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.enabled = enabled
            if (enabled) {
                EmojiWatcher.applyLoadState(watcher.editText, EmojiRegistry.get().loadState())
            }
        }
    }

    /**
     * Merges the incoming state into the flow with a compare-and-set loop. If another writer
     * changes the flow between the read and the set, compareAndSet fails and the merge is computed
     * again from the newer value.
     */
    fun updateState(state: StoreState) {
        @Suppress("UNCHECKED_CAST")
        val flow = value as MutableStateFlow<StoreState>
        while (true) {
            val current = flow.value
            val next: StoreState = when {
                // An error or uninitialized state is always replaced by the incoming one.
                current is ReadErrorState || current == Uninitialized.instance -> state
                // a cached Data state is only replaced by a newer version
                current is DataState -> if (state.version > current.version) state else current
                // A final state is never replaced, and the compare-and-set then writes the same
                // value back.
                current is FinalState -> current
                current is UnhandledState -> {
                    // An unhandled current state is reported as an internal error and the flow is
                    // left unchanged.
                    InternalErrors.bug("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    return
                }
                else -> {
                    Branches.noWhenBranchMatched()
                    return
                }
            }
            if (flow.compareAndSet(current, next)) return
        }
    }

    /**
     * Appends a class declaration to builder in a fixed order: prefix modifiers and the keyword,
     * then the name, type parameters, primary constructor, supertypes and where clause. Returns
     * Unit, or null when the kind ordinal has no keyword.
     */
    fun renderClass(declaration: ClassDeclaration, builder: StringBuilder): Any? {
        val printer = value as DescriptorPrinter
        val options = printer.options
        val isEnumEntry = declaration.kind() == DeclarationKind.ENUM_ENTRY
        // When rendering starts from the name, every prefix before the name is skipped, keyword
        // included.
        if (!printer.startFromName()) {
            printer.renderContextReceivers(builder, declaration.contextReceivers())
            printer.renderAnnotations(builder, declaration, null)
            if (!isEnumEntry) {
                printer.renderVisibility(declaration.visibility(), builder)
            }
            // Modality is left out where the kind already implies it, namely abstract interfaces
            // and final singletons.
            if ((declaration.kind() != DeclarationKind.INTERFACE || declaration.modality() != ModalityKind.ABSTRACT) &&
                (!declaration.kind().isSingleton() || declaration.modality() != ModalityKind.FINAL)
            ) {
                printer.renderModality(declaration.modality(), builder, DescriptorPrinter.implicitModality(declaration))
            }
            printer.renderMemberModifiers(declaration, builder)
            // Each of these modifiers is written only when the printer's modifier set enables it
            // and the declaration has the property.
            printer.renderModifier(builder, printer.modifiers().contains(RendererModifier.INNER) && declaration.isInner(), "inner")
            printer.renderModifier(builder, printer.modifiers().contains(RendererModifier.DATA) && declaration.isData(), "data")
            printer.renderModifier(builder, printer.modifiers().contains(RendererModifier.INLINE) && declaration.isInline(), "inline")
            printer.renderModifier(builder, printer.modifiers().contains(RendererModifier.VALUE) && declaration.isValue(), "value")
            printer.renderModifier(builder, printer.modifiers().contains(RendererModifier.FUN) && declaration.isFun(), "fun")
            val keyword = if (declaration.isCompanionObject()) {
                "companion object"
            } else {
                when (declaration.kind().ordinal) {
                    0 -> "class"
                    1 -> "interface"
                    2 -> "enum class"
                    3 -> "enum entry"
                    4 -> "annotation class"
                    5 -> "object"
                    else -> {
                        Branches.noWhenBranchMatched()
                        return null
                    }
                }
            }
            builder.append(printer.renderKeyword(keyword))
        }

        // A non-companion is written under its own name. A companion may instead get "companion
        // object of Outer" and its own name only when verbose or when it has an explicit name.
        if (!DescriptorChecks.isCompanion(declaration)) {
            if (!printer.startFromName()) {
                DescriptorPrinter.renderSpaceIfNeeded(builder)
            }
            printer.renderName(declaration, builder, true)
        } else {
            if (options.renderCompanionObjectName.a as Boolean) {
                if (printer.startFromName()) {
                    // The keyword was skipped earlier when starting from the name, so it is
                    // written here instead.
                    builder.append("companion object")
                }
                DescriptorPrinter.renderSpaceIfNeeded(builder)
                val container = declaration.containingDeclaration()
                if (container != null) {
                    builder.append("of ")
                    builder.append(printer.renderSimpleName(container.getName(), false))
                }
            }
            if (printer.verbose() || declaration.getName() != ReservedNames.noNameProvided) {
                if (!printer.startFromName()) {
                    DescriptorPrinter.renderSpaceIfNeeded(builder)
                }
                builder.append(printer.renderSimpleName(declaration.getName(), true))
            }
        }
        // Enum entries stop after the name, with no type parameters, constructor or supertypes.
        if (!isEnumEntry) {
            val typeParameters = declaration.declaredTypeParameters()
            printer.renderTypeParameters(builder, typeParameters, false)
            printer.renderCapturedTypeParameters(declaration, builder)
            // Singletons have no primary constructor to show.
            if (!declaration.kind().isSingleton()) {
                if (options.renderClassPrimaryConstructor.a as Boolean) {
                    val primaryConstructor = declaration.primaryConstructor()
                    if (primaryConstructor != null) {
                        builder.append(" ")
                        printer.renderAnnotations(builder, primaryConstructor, null)
                        printer.renderVisibility(primaryConstructor.visibility(), builder)
                        builder.append(printer.renderKeyword("constructor"))
                        printer.renderValueParameters(
                            builder,
                            primaryConstructor.valueParameters(),
                            primaryConstructor.hasSynthesizedParameterNames()
                        )
                    }
                }
            }
            // Supertypes are skipped for Nothing, for an empty list and for a list holding only
            // Any or Any?. For example, a class extending just Any shows no ": ..." suffix.
            if (!(options.withoutSuperTypes.a as Boolean) && !BuiltInTypes.isNothing(declaration.defaultType())) {
                val supertypes = declaration.typeConstructor().supertypes()
                if (!supertypes.isEmpty() &&
                    (supertypes.size != 1 || !BuiltInTypes.isAnyOrNullableAny(supertypes.iterator().next() as TypeRef))
                ) {
                    DescriptorPrinter.renderSpaceIfNeeded(builder)
                    builder.append(": ")
                    // The supertypes are joined with ", " through TypeRenderFunction built with
                    // this printer.
                    supertypes.joinTo(builder, ", ", transform = TypeRenderFunction(printer, 1.toByte()))
                }
            }
            printer.renderWhereSuffix(builder, typeParameters)
        }
        return Unit
    }

    /**
     * For kind 20 the constructor is turned into a reflection object through visitFunction.
     * Otherwise the constructor signature is appended to the StringBuilder passed as data, and
     * Unit is returned.
     */
    open fun renderDescriptor(constructor: ConstructorDeclaration, data: Any?): Any? {
        when (kind.toInt()) {
            20 -> return visitFunction(constructor, data)
            else -> {
                val isPrimary = constructor.isPrimary
                val builder = data as StringBuilder
                val printer = value as DescriptorPrinter
                printer.renderAnnotations(builder, constructor, null)
                val options = printer.options
                val visibilityRendered =
                    if ((options.renderDefaultModality.a as Boolean) || constructor.constructedClass().modality() != ModalityKind.SEALED) {
                        printer.renderVisibility(constructor.visibility(), builder)
                    } else {
                        false
                    }
                printer.renderMemberKind(constructor, builder)
                // The constructor keyword is needed for secondary constructors and after a
                // visibility, because the text would be ambiguous without it.
                val renderKeyword = (options.renderConstructorKeyword.a as Boolean) || !isPrimary || visibilityRendered
                if (renderKeyword) {
                    builder.append(printer.renderKeyword("constructor"))
                }
                val owner = constructor.owner()
                // With this option the constructor is shown like a primary one, under the owner's
                // name and with its own type parameters.
                if (options.secondaryConstructorsAsPrimary.a as Boolean) {
                    if (renderKeyword) {
                        builder.append(" ")
                    }
                    printer.renderName(owner, builder, true)
                    printer.renderTypeParameters(builder, constructor.getTypeParameters(), false)
                }
                printer.renderValueParameters(builder, constructor.valueParameters(), constructor.hasSynthesizedParameterNames())
                // A secondary constructor gets a ": this(...)" suffix listing the primary
                // constructor's parameters that have no default value and are not vararg. The
                // suffix is omitted when that list is empty.
                if ((options.renderConstructorDelegation.a as Boolean) && !isPrimary) {
                    val primaryConstructor = owner.primaryConstructor()
                    if (primaryConstructor != null) {
                        val withoutDefaults = primaryConstructor.valueParameters().filter {
                            val parameter = it as ValueParameter;
                            !parameter.declaresDefaultValue() && parameter.varargElementType == null
                        }
                        if (withoutDefaults.isNotEmpty()) {
                            builder.append(" : ")
                            builder.append(printer.renderKeyword("this"))
                            builder.append(withoutDefaults.joinToString(", ", "(", ")", transform = RenderLambdas.parameterTransform))
                        }
                    }
                }
                if (options.secondaryConstructorsAsPrimary.a as Boolean) {
                    printer.renderWhereSuffix(builder, constructor.getTypeParameters())
                }
                return Unit
            }
        }
    }

    /**
     * Kind 20 returns a reflection function bound to the container. Any other kind renders the
     * function into the StringBuilder passed as data.
     */
    fun visitFunction(function: FunctionDeclaration, data: Any?): Any? {
        when (kind.toInt()) {
            20 -> return ReflectFunction(value as DeclarationContainer, function)
            else -> {
                renderFunction(function, data as StringBuilder)
                return Unit
            }
        }
    }

    /**
     * Appends a function signature: prefix modifiers unless starting from the name or from the
     * declaration keyword, then "fun", type parameters, receiver, name, parameters, return type
     * and where clause.
     */
    fun renderFunction(function: FunctionDeclaration, builder: StringBuilder) {
        val printer = value as DescriptorPrinter
        val options = printer.options
        if (!printer.startFromName()) {
            if (!(options.startFromDeclarationKeyword.a as Boolean)) {
                printer.renderContextReceivers(builder, function.contextReceiverParameters())
                printer.renderAnnotations(builder, function, null)
                printer.renderVisibility(function.visibility(), builder)
                printer.renderCallableModality(function, builder)
                if (options.includeAdditionalModifiers.a as Boolean) {
                    printer.renderMemberModifiers(function, builder)
                }
                printer.renderOverride(function, builder)
                if (options.includeAdditionalModifiers.a as Boolean) {
                    // operator and infix are only shown when no overridden function already declares them
                    val isOperator = function.isOperator() &&
                        (function.overridden().none { (it as FunctionDeclaration).isOperator() } ||
                            options.alwaysRenderModifiers.a as Boolean)
                    // Computed the same way as isOperator: shown when no overridden function is
                    // infix or when alwaysRenderModifiers is set.
                    val isInfix = function.isInfix() &&
                        (function.overridden().none { (it as FunctionDeclaration).isInfix() } ||
                            options.alwaysRenderModifiers.a as Boolean)
                    printer.renderModifier(builder, function.isTailrec(), "tailrec")
                    printer.renderModifier(builder, function.isSuspend(), "suspend")
                    printer.renderModifier(builder, function.isInline(), "inline")
                    printer.renderModifier(builder, isInfix, "infix")
                    printer.renderModifier(builder, isOperator, "operator")
                } else {
                    // Without the additional modifiers only suspend is kept, because it changes
                    // how the function is called.
                    printer.renderModifier(builder, function.isSuspend(), "suspend")
                }
                printer.renderMemberKind(function, builder)
                if (printer.verbose()) {
                    if (function.isHiddenToOvercomeSignatureClash()) {
                        builder.append("/*isHiddenToOvercomeSignatureClash*/ ")
                    }
                    if (function.isHiddenForResolutionEverywhereBesideSupercalls()) {
                        builder.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ")
                    }
                }
            }
            builder.append(printer.renderKeyword("fun"))
            builder.append(" ")
            printer.renderTypeParameters(builder, function.getTypeParameters(), true)
            val receiver = function.extensionReceiverParameter()
            if (receiver != null) {
                printer.renderAnnotations(builder, receiver, AnnotationSite.RECEIVER)
                builder.append(printer.renderReceiverType(receiver.getType()))
                builder.append(".")
            }
        }
        // Everything from the name onward is rendered even when starting from the name.
        printer.renderName(function, builder, true)
        printer.renderValueParameters(builder, function.valueParameters(), function.hasSynthesizedParameterNames())
        printer.renderReceiverAfterName(function, builder)
        val returnType = function.returnType()
        if (!(options.withoutReturnType.a as Boolean)) {
            // With unitReturnType off, a Unit return type is left out. With it on, or with a null
            // return type, ": " plus the type or "[NULL]" is always written.
            if (!(options.unitReturnType.a as Boolean) && returnType != null) {
                BuiltInTypes.builtInsPackageName
                if (!BuiltInTypes.isTypeWithName(returnType, StandardTypeNames.unit)) {
                    builder.append(": ")
                    builder.append(if (returnType == null) "[NULL]" else printer.renderType(returnType))
                }
            } else {
                builder.append(": ")
                builder.append(if (returnType == null) "[NULL]" else printer.renderType(returnType))
            }
        }
        printer.renderWhereSuffix(builder, function.getTypeParameters())
    }

    /**
     * How an accessor is shown depends on the printer's accessor policy. Ordinal 0 writes
     * accessorKind followed by " for " and the property, ordinal 1 renders it as a function, and
     * ordinal 2 writes nothing.
     */
    fun renderAccessor(accessor: AccessorDeclaration, builder: StringBuilder, accessorKind: String) {
        val printer = value as DescriptorPrinter
        when ((printer.options.propertyAccessorRenderingPolicy.a as AccessorPolicy).ordinal) {
            0 -> {
                printer.renderMemberModifiers(accessor, builder)
                builder.append(accessorKind + " for ")
                printer.renderProperty(accessor.correspondingProperty(), builder)
            }
            1 -> renderFunction(accessor, builder)
            2 -> return
            else -> {
                Branches.noWhenBranchMatched()
                return
            }
        }
    }

    /**
     * For kind 20 this returns a property reference whose class depends on var or val and on the
     * receiver count. A property with both a dispatch and an extension receiver gets the 2
     * variant. Other kinds render the property as text.
     */
    fun visitProperty(property: PropertyDeclaration, data: Any?): Any? {
        when (kind.toInt()) {
            20 -> {
                val container = value as DeclarationContainer
                val receiverCount = (if (property.dispatchReceiver != null) 1 else 0) +
                    (if (property.extensionReceiver != null) 1 else 0)
                if (property.isVar) {
                    when (receiverCount) {
                        0 -> return MutablePropertyRef0(container, property)
                        1 -> return MutablePropertyRef1(container, property)
                        2 -> return MutablePropertyRef2(container, property)
                    }
                } else {
                    when (receiverCount) {
                        0 -> return PropertyRef0(container, property)
                        1 -> return PropertyRef1(container, property)
                        2 -> return PropertyRef2(container, property)
                    }
                }
                // Reached only if receiverCount is outside 0 to 2. The property is reported as
                // unsupported and null is returned.
                DescriptorErrors.unsupported(property, "Unsupported property: ")
                return null
            }
            else -> {
                (value as DescriptorPrinter).renderProperty(property, data as StringBuilder)
                return Unit
            }
        }
    }

    /**
     * Writes tags for the same field number with 3 before and 4 after the message, so the schema's
     * output sits between them. The writer's wrapper is this holder, as set by the TagWriter
     * constructor.
     */
    fun writeGroup(fieldNumber: Int, message: Any?, schema: MessageSchema) {
        val writer = value as TagWriter
        writer.writeTag(fieldNumber, 3)
        schema.writeTo(writer.wrapper, message as ProtoMessage)
        writer.writeTag(fieldNumber, 4)
    }

    /**
     * Forwards unchanged to the draw context's canvas.
     */
    override fun a(path: GraphicsPath) {
        (value as DrawContextHolder).canvas().a(path)
    }

    override fun b(left: Float, top: Float, right: Float, bottom: Float, clipOp: Int) {
        (value as DrawContextHolder).canvas().b(left, top, right, bottom, clipOp)
    }

    override fun c(left: Float, top: Float) {
        (value as DrawContextHolder).canvas().c(left, top)
    }

    /**
     * The row stride of the wrapped image plane, read on every call.
     */
    override fun rowStride(): Int {
        return (value as Image.Plane).rowStride
    }

    override fun e(matrix: FloatArray) {
        (value as DrawContextHolder).canvas().n(matrix)
    }

    /**
     * Positions and results are packed longs with x in the high 32 bits and y in the low 32. For
     * example, a window of 1080 by 1920 arrives as (1080 shl 32) or 1920. The horizontal result
     * depends on layout direction, and the vertical one always passes true.
     */
    override fun calculatePosition(
        anchorBounds: IntBounds,
        windowSize: Long,
        layoutDirection: androidx.compose.ui.unit.g,
        contentSize: Long
    ): Long {
        // The value is a supplier lambda that is called each time, and its result's a field is
        // split the same way: the high half is added to the anchor's left and the low half to its
        // top.
        val offset = ((value as () -> Any?)() as androidx.compose.ui.unit.d).a
        return (EdgeAligner.align(
            anchorBounds.left + (offset shr 32).toInt(),
            (contentSize shr 32).toInt(),
            (windowSize shr 32).toInt(),
            layoutDirection == androidx.compose.ui.unit.g.Ltr
        ).toLong() shl 32) or (EdgeAligner.align(
            anchorBounds.top + (offset and 0xffffffffL).toInt(),
            (contentSize and 0xffffffffL).toInt(),
            (windowSize and 0xffffffffL).toInt(),
            true
        ).toLong() and 0xffffffffL)
    }

    /**
     * Resolves sample rates from a fixed 44100 Hz and one channel against the stored rational. It
     * then builds settings using the same fixed source, format and channel count that the log
     * lines print.
     */
    override fun get(): Any? {
        CamLog.debug("AudioConfigUtil", "Using default AUDIO source: 5")
        CamLog.debug("AudioConfigUtil", "Using default AUDIO source format: 2")
        CamLog.debug("DefAudioResolver", "Using fallback AUDIO channel count: 1")
        val rates = AudioRates.resolve(44100, 1, value as Rational)
        val captureSampleRate = rates.captureRate
        val encodeSampleRate = rates.encodeRate
        CamLog.debug(
            "DefAudioResolver",
            "Using AUDIO sample rate resolved from AudioSpec: Capture sample rate: " + captureSampleRate +
                "Hz. Encode sample rate: " + encodeSampleRate + "Hz."
        )
        AudioSettingsDefaults.values
        val builder = AudioSettingsBuilder()
        // Every field is first marked -1 and then overwritten, so all five hold resolved values
        // when build() runs.
        val unset: Int = -1
        builder.audioSource = unset
        builder.captureSampleRate = unset
        builder.encodeSampleRate = unset
        builder.channelCount = unset
        builder.audioFormat = unset
        builder.audioSource = 5
        builder.audioFormat = 2
        builder.channelCount = 1
        builder.captureSampleRate = captureSampleRate
        builder.encodeSampleRate = encodeSampleRate
        return builder.build()
    }

    override fun getBuffer(): ByteBuffer {
        return (value as Image.Plane).buffer
    }

    /**
     * The pivot packs the raw float bits of x in the high 32 bits and y in the low 32. The call to
     * d is bracketed between c with the pivot and c with the negated pivot, so it is applied about
     * that point.
     */
    override fun i(scaleX: Float, scaleY: Float, pivot: Long) {
        val canvas = (value as DrawContextHolder).canvas()
        val pivotX = (pivot shr 32).toInt()
        val pivotY = (pivot and 0xffffffffL).toInt()
        canvas.c(Float.fromBits(pivotX), Float.fromBits(pivotY))
        canvas.d(scaleX, scaleY)
        canvas.c(-Float.fromBits(pivotX), -Float.fromBits(pivotY))
    }

    override fun pixelStride(): Int {
        return (value as Image.Plane).pixelStride
    }

    /**
     * Shrinks the draw size by the insets: a 100 by 50 size with left 10, right 5, top 0 and
     * bottom 0 becomes 85 by 50. It then calls c with left and top.
     */
    override fun k(left: Float, top: Float, right: Float, bottom: Float) {
        val context = value as DrawContextHolder
        val canvas = context.canvas()
        val width = Float.fromBits((context.size() shr 32).toInt()) - (right + left)
        val height = Float.fromBits((context.size() and 0xffffffffL).toInt()) - (bottom + top)
        // Repacks the two floats as raw bits, width high and height low, the same layout that
        // size() returned.
        val size = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
        // A negative width or height is rejected, and so is NaN because NaN >= 0 is false. The
        // check runs before the size is stored.
        if (!(Float.fromBits((size shr 32).toInt()) >= 0.0f) || !(Float.fromBits((0xffffffffL and size).toInt()) >= 0.0f)) {
            ArgumentChecks.illegalArgument("Width and height must be greater than or equal to zero")
        }
        context.setSize(size)
        canvas.c(left, top)
    }

    /**
     * The same pivot bracketing as i, around the call to e with the angle.
     */
    override fun l(degrees: Float, pivot: Long) {
        val canvas = (value as DrawContextHolder).canvas()
        val pivotX = (pivot shr 32).toInt()
        val pivotY = (pivot and 0xffffffffL).toInt()
        canvas.c(Float.fromBits(pivotX), Float.fromBits(pivotY))
        canvas.e(degrees)
        canvas.c(-Float.fromBits(pivotX), -Float.fromBits(pivotY))
    }

    override fun lock() {
        (value as ReentrantLock).lock()
    }

    /**
     * Requires an attached node and reports an illegal state otherwise.
     */
    fun addNode(node: UiNode) {
        if (!node.isAttached()) {
            StateChecks.illegalState("DepthSortedSet.add called on an unattached node")
        }
        (value as NodeTreeSet).add(node)
    }

    open fun onEvent(virtualViewId: Int, info: NodeInfo, extraDataKey: String?, arguments: Bundle?) {}

    fun snapshot(): ImmutableConfig {
        // Wraps OptionsBundles.copyOf of the current bundle in an ImmutableConfig.
        return ImmutableConfig(OptionsBundles.copyOf(value as MutableConfigBundle))
    }

    /**
     * Cancels every pending request with the given cause. After the loop the vector must be empty,
     * and RequestChecks.failed is called if any request is still present.
     */
    fun cancelPending(cause: CancellationException) {
        val vector = value as ObjectVector
        val size = vector.size
        // The continuations are gathered into an array before any cancel runs, so the second loop
        // covers exactly the size entries seen at the start.
        val continuations = arrayOfNulls<CancellableContinuation<Unit>>(size)
        for (i in 0 until size) {
            continuations[i] = (vector.content[i] as PendingRequest).continuation
        }
        for (i in 0 until size) {
            continuations[i]!!.cancel(cause)
        }
        if (vector.size == 0) {
            return
        }
        RequestChecks.failed("uncancelled requests present")
    }

    open fun getFeatureGroup(currentSize: Int): NodeInfo? {
        return null
    }

    fun checkNotNullState() {
        value as androidx.compose.runtime.i
        kotlin.jvm.internal.Intrinsics.areEqual(null, null)
    }

    open fun getFallbackGroup(fallbackIndex: Int): NodeInfo? {
        return null
    }

    fun getState(): StoreState {
        return (value as MutableStateFlow<*>).value as StoreState
    }

    /**
     * Only kinds 1 and 27 have their own text. All others use Object's default.
     */
    override fun toString(): String = when (kind.toInt()) {
        1 -> "ResolvedFeatureGroup(features=" + (value as Set<*>) + ")"
        27 -> (value as NodeTreeSet).toString()
        else -> super.toString()
    }

    /**
     * Searches the subsets of candidates depth first, always trying to include the candidate at
     * index before skipping it. For candidates A and B the order tried is {A, B}, {A}, {B}, {},
     * and the first supported set wins. The worst case checks 2^n sets.
     */
    fun resolveByPriority(
        request: FeatureGroupRequest,
        candidates: ArrayList<CameraFeature>,
        index: Int,
        selected: List<CameraFeature>
    ): FeatureGroupResolution {
        if (index >= candidates.size) {
            // The required features are always present, and adding the selected ones to the set
            // drops repeats.
            val features: Set<CameraFeature> = request.requiredFeatures + selected
            CamLog.debug(
                "DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = " + features + ", useCases = " + request.useCases
            )
            val featureTypes = features.map { it.featureType() }
            for (featureType in featureTypes.distinct()) {
                // two features of the same type cannot be resolved together
                val sameType = features.filter { it.featureType() == featureType }
                if (sameType.size > 1) {
                    return UnresolvedFeatureGroup.instance
                }
            }
            val camera = value as CameraInfoSource
            // Built only to pass to FeatureCombos.checkSupported. A separate holder with the same
            // set is returned on success.
            val group = TypedHolder2(features)
            for (feature in features) {
                if (!feature.isSupported(camera, request)) {
                    CamLog.debug("CameraInfoInternal", feature.toString() + " is not supported.")
                    return UnresolvedFeatureGroup.instance
                }
            }
            try {
                // Failures from the combination check, either an invalid argument or a camera
                // access failure, are logged at debug level and reported as unresolved rather than
                // thrown.
                FeatureCombos.checkSupported(camera, request, group)
            } catch (e: IllegalArgumentException) {
                val tag = CamLog.tagged("CameraInfoInternal")
                if (CamLog.isLoggable(3, tag)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return UnresolvedFeatureGroup.instance
            } catch (e: CameraAccessFailure) {
                val tag = CamLog.tagged("CameraInfoInternal")
                if (CamLog.isLoggable(3, tag)) {
                    Log.d(tag, "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                }
                return UnresolvedFeatureGroup.instance
            }
            return ResolvedFeatureGroupResult(TypedHolder2(features))
        }
        // first try with the candidate at this index, then without it
        val next = index + 1
        // The included branch is returned only when it resolves. Otherwise the same index is
        // retried without this candidate.
        val withCandidate = resolveByPriority(request, candidates, next, selected + candidates[index])
        if (withCandidate is ResolvedFeatureGroupResult) {
            return withCandidate
        }
        return resolveByPriority(request, candidates, next, selected)
    }

    override fun unlock() {
        (value as ReentrantLock).unlock()
    }

    /**
     * When loadState() is 1 the answer is fixed at true and no callback is registered. Otherwise a
     * false state is returned and an EmojiLoadCallback holding it is registered with the registry.
     */
    fun createMutableState(): State<Boolean> {
        val registry = EmojiRegistry.get()
        if (registry.loadState() == 1) {
            return FixedState(true)
        }
        val state = mutableStateOf(false)
        registry.registerInitCallback(EmojiLoadCallback(state, this))
        return state
    }

    /**
     * Number key listeners and null pass through unchanged, and an EmojiKeyListener is not wrapped
     * twice. Any other listener gets a new EmojiKeyListener around it.
     */
    fun wrapKeyListener(keyListener: KeyListener?): KeyListener? {
        if (keyListener !is NumberKeyListener) {
            if (keyListener is EmojiKeyListener) {
                return keyListener
            }
            if (keyListener == null) {
                return null
            }
            if (keyListener is NumberKeyListener) {
                return keyListener
            }
            return EmojiKeyListener(keyListener)
        }
        return keyListener
    }

    /**
     * Copies every option of settings into the bundle together with its priority and value.
     */
    fun applyFeatureSettings(settings: FeatureSettings) {
        @Suppress("UNCHECKED_CAST")
        for (option in settings.listOptions() as Set<ConfigOption>) {
            (value as MutableConfigBundle).insertOption(option, settings.priorityOf(option), settings.retrieveOption(option))
        }
    }

    open fun onCommand(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    override fun mutableConfig(): MutableConfigBundle {
        throw NullPointerException()
    }
}
