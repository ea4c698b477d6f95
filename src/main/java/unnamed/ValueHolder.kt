/*
 * Each ValueHolder keeps a kind byte, fixed by its constructor, and two untyped slots, primary and
 * secondary; each method casts those slots to the types its role needs, so a method called on a
 * holder built for another role fails at the cast. Annotation loading uses a kind 3 holder whose
 * secondary is a kind 4 holder carrying the module and NotFoundClasses, and resolveAnnotation and
 * loadPropertyConstant forward into that inner holder to build and check constant values. A kind
 * 28 holder rebuilds qualified names by walking parent links, a kind 24 holder decodes UTF-8 from
 * a Source into UTF-16 chars, and a kind 21 holder writes extension fields in iterator order. The
 * serializer methods memoize results per class and type arguments, and the future callbacks branch
 * on kind to feed audio buffers, log surface failures or release encoder buffers.
 */
package unnamed

import android.graphics.Typeface
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.MediaCodec
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.text.Spannable
import android.text.SpannableString
import android.util.Rational
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.mutableStateOf
import java.lang.ref.SoftReference
import java.nio.Buffer
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import javax.inject.Provider
import kotlin.reflect.KClass
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.io.InternalIoApi
import kotlinx.io.Source
import kotlinx.io.readCodePointValue

// The kind selects which role this holder plays; primary and secondary hold that role's state.
@Suppress("UNCHECKED_CAST")
class ValueHolder : AnnotationLoader, ValueSupplier, FutureCallback, InstantParseResult, SerializerCache,
    ParametrizedSerializerCache, EmojiProcessCallback, CharReader, ClassDataFinder, NameResolver {
    /**
     * Read by onFailure, onSuccess, toString and the byte-kind constructors to choose a branch;
     * most other constructors set it themselves, for example 28 for name tables and 3 for the
     * annotation loader.
     */
    val kind: Byte
    /**
     * The meaning of both slots depends on kind: the Source reader keeps a pending low surrogate
     * in primary and the Source in secondary, while the extension writer keeps its iterator in
     * primary and the current entry in secondary.
     */
    var primary: Any? = null
    var secondary: Any? = null

    /**
     * Kinds 14, 20 and 29 get fresh paired containers; any other value takes the last branch,
     * which puts a new CaptureSessionWrapper in primary, the object the notify methods pass to
     * each callback.
     */
    constructor(kind: Byte) {
        this.kind = kind
        when (kind.toInt()) {
            14 -> {
                primary = IntCell(0)
                secondary = IntCell(0)
            }
            20 -> {
                primary = ArrayList<Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            29 -> {
                primary = ValueList()
                secondary = ValueList()
            }
            else -> {
                primary = CaptureSessionWrapper()
                secondary = StateLists.of(emptyList<Any?>())
            }
        }
    }

    /**
     * Stores both slots unchanged under the kind the caller gives.
     */
    constructor(x0: Any?, x1: Any?, kind: Byte) {
        this.kind = kind
        this.primary = x0
        this.secondary = x1
    }

    /**
     * getString indexes strings, and resolveNameSegments follows entries of qualifiedNames, both
     * through these two slots.
     */
    constructor(strings: StringTable, qualifiedNames: QualifiedNameTable) {
        this.kind = 28
        this.primary = strings
        this.secondary = qualifiedNames
    }

    /**
     * The protocol supplies the extension keys, and a nested kind 4 holder built from the module
     * and not-found classes does the resolving, so the loader methods reach resolveBinding and
     * constructAnnotationValue through secondary.
     */
    constructor(module: ModuleDescriptor, notFoundClasses: NotFoundClasses, protocol: AnnotationProtocol) {
        this.kind = 3
        this.primary = protocol
        this.secondary = ValueHolder(module, notFoundClasses)
    }

    /**
     * get() reads only the profile from primary and the rate from secondary.
     */
    constructor(spec: AudioSpec, profile: AudioProfileInfo, rate: Rational) {
        this.kind = 5
        this.primary = profile
        this.secondary = rate
    }

    /**
     * Wrapping the coordinates in mutableStateOf makes reads through currentLayout go through
     * Compose snapshot state.
     */
    constructor(tracker: LayoutTracker, coordinates: androidx.compose.ui.layout.s) {
        this.kind = 23
        this.primary = tracker
        this.secondary = mutableStateOf(coordinates)
    }

    /**
     * resolveBinding and isValidArgument cast primary to ModuleDescriptor and secondary to
     * NotFoundClasses, so only this layout serves them.
     */
    constructor(module: ModuleDescriptor, notFoundClasses: NotFoundClasses) {
        this.kind = 4
        this.primary = module
        this.secondary = notFoundClasses
    }

    /**
     * getSerializer keeps its per-class soft references in the ClassValueReferences created here
     * and hands this holder to CacheEntryFactory.
     */
    constructor(compute: Function1<*, *>) {
        this.kind = 10
        this.primary = compute
        this.secondary = ClassValueReferences()
    }

    /**
     * primary starts null, meaning no surrogate is pending before the first read.
     */
    constructor(source: Source) {
        this.kind = 24
        this.secondary = source
    }

    /**
     * LazyThreadSafetyMode.NONE takes no lock, so the value is only initialized safely if
     * getInputMethodManager is first called from a single thread.
     */
    constructor(view: View) {
        this.kind = 0
        this.primary = view
        this.secondary = lazy(LazyThreadSafetyMode.NONE, HolderLambda(this, 20))
    }

    /**
     * The argument order is the reverse of the slots: x1 goes to secondary and x0 to primary.
     */
    constructor(kind: Byte, x1: Any?, x0: Any?, flag: Boolean) {
        this.kind = kind
        this.secondary = x1
        this.primary = x0
    }

    constructor(owner: OwnerNode, first: HashMap<*, *>, second: HashMap<*, *>) {
        this.kind = 1
        this.primary = owner
        this.secondary = first
    }

    /**
     * openCamera resolves the CameraManager from the provider on every call and takes its executor
     * or handler from threads.
     */
    constructor(provider: Provider<*>, threads: CameraThreads) {
        this.kind = 8
        this.primary = provider
        this.secondary = threads
    }

    /**
     * Kind 12 gets a ConcurrentHashMap keyed by Java class, and any other kind gets
     * ClassValueReferences; getOrCreateSerializer branches on the same kind, sending 11 to the
     * ClassValueReferences path and everything else to the map path.
     */
    constructor(compute: Function2<*, *, *>, kind: Byte) {
        this.kind = kind
        when (kind.toInt()) {
            12 -> {
                this.primary = compute
                this.secondary = ConcurrentHashMap<Any?, Any?>()
            }
            else -> {
                this.primary = compute
                this.secondary = ClassValueReferences()
            }
        }
    }

    constructor(entry: ParentEntry) {
        this.kind = 13
        this.primary = entry
    }

    /**
     * The watcher is attached before the editable factory is installed, so the text field reports
     * edits through the EmojiTextWatcher stored in secondary.
     */
    constructor(editText: EmojiEditText) {
        this.kind = 16
        this.primary = editText
        val watcher = EmojiTextWatcher(editText)
        this.secondary = watcher
        editText.addTextChangedListener(watcher)
        // The first check avoids taking the lock once the shared factory exists, and the second
        // check inside the lock ensures that two fields constructed at the same time still create
        // only one factory.
        if (EmojiEditableFactory.instance == null) {
            val lock = EmojiEditableFactory.lock
            synchronized(lock) {
                if (EmojiEditableFactory.instance == null) {
                    val factory = EmojiEditableFactory()
                    try {
                        // Passing false loads the class without running its static initializers;
                        // if loading fails, watcherClass keeps whatever value it already had.
                        EmojiEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            EmojiEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // A missing watcher class is ignored.
                    }
                    // The factory is assigned only after the probe and while the lock is still
                    // held.
                    EmojiEditableFactory.instance = factory
                }
            }
        }
        // Every field gets the same shared factory, whether this call created it or an earlier one
        // did.
        editText.setEditableFactory(EmojiEditableFactory.instance)
    }

    /**
     * If the extension set is empty, secondary stays null and writeUntil returns at once.
     */
    constructor(message: ExtendableMessage) {
        this.kind = 21
        val extensions = message.extensions
        val iterator = (extensions.fields.entries as EntrySet).iterator()
        this.primary = iterator
        if (iterator.hasNext()) {
            this.secondary = iterator.next() as Map.Entry<*, *>
        }
    }

    /**
     * A resultCode of 0 posts the typeface to the callback; any other code posts an error runnable
     * that carries that code. Both run on the executor taken from secondary.
     */
    fun onTypefaceResult(result: TypefaceResult) {
        val executor = secondary as FontExecutor
        val callback = primary as FontCallback
        val resultCode = result.resultCode
        if (resultCode == 0) {
            val typeface: Typeface = result.typeface
            executor.execute(TypefaceRunnable(callback, typeface, 1))
            return
        }
        executor.execute(FontErrorRunnable(callback, resultCode))
    }

    /**
     * On API 28 and above the camera opens on the background executor, and on older versions on
     * the background handler; the trace section is closed in finally even if opening throws.
     */
    fun openCamera(cameraId: String, callback: CameraDevice.StateCallback) {
        val threads = secondary as CameraThreads
        val manager = (primary as Provider<*>).get() as CameraManager
        // The section name is the formatted camera id followed by "#openCamera".
        val traceName = CameraIds.format(cameraId) + "#openCamera"
        try {
            Trace.beginSection(traceName)
            if (Build.VERSION.SDK_INT >= 28) {
                val executor = threads.backgroundExecutor.value as Executor
                CameraManagerApi28.openCamera(manager, cameraId, executor, callback)
            } else {
                manager.openCamera(cameraId, callback, threads.backgroundHandler())
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * elapsedRealtimeNanos counts time spent in deep sleep. Integer division truncates, so
     * 5_000_123_456 ns becomes 5_000_123 µs before the encoder maps it to presentation time.
     */
    fun realtimeUs(): Long {
        val timestampSource = primary as TimestampSource
        val timeUs = SystemClock.elapsedRealtimeNanos() / 1000L
        return (timestampSource.encoder as Encoder).toPresentationTimeUs(timeUs)
    }

    /**
     * Builds a ConstantValue by switching on the stored argument type; expectedType is used only
     * for the array wrapper and the error message.
     */
    fun constructAnnotationValue(expectedType: KotlinType, value: AnnotationArgumentValue, nameResolver: NameResolver): ConstantValue {
        val isUnsigned: Boolean = Flags.IS_UNSIGNED.get(value.flags)
        return when (value.type) {
            ArgumentValueType.BYTE -> {
                // intValue is a Long, and toInt().toByte() keeps the low 8 bits, so 200 becomes
                // -56; with the unsigned flag the same bits are wrapped in UnsignedValue instead.
                val byteValue = value.intValue.toInt().toByte()
                if (isUnsigned) UnsignedValue(byteValue) else ByteValue(byteValue)
            }
            ArgumentValueType.CHAR -> CharValue(value.intValue.toInt().toChar())
            ArgumentValueType.SHORT -> {
                val shortValue = value.intValue.toInt().toShort()
                if (isUnsigned) UnsignedValue(shortValue) else ShortValue(shortValue)
            }
            ArgumentValueType.INT -> {
                val intValue = value.intValue.toInt()
                if (isUnsigned) UnsignedValue(intValue) else IntValue(intValue)
            }
            ArgumentValueType.LONG -> {
                val longValue = value.intValue
                if (isUnsigned) UnsignedValue(longValue) else LongValue(longValue)
            }
            ArgumentValueType.FLOAT -> PrimitiveValue(value.floatValue)
            ArgumentValueType.DOUBLE -> PrimitiveValue(value.doubleValue)
            // Any nonzero stored value reads as true, so 0 gives false and 1 or 7 gives true.
            ArgumentValueType.BOOLEAN -> PrimitiveValue(value.intValue != 0L)
            ArgumentValueType.STRING -> StringValue(nameResolver.getString(value.stringValue))
            ArgumentValueType.CLASS -> ClassLiteralValue(
                NameResolverUtils.getClassId(nameResolver, value.classId),
                value.arrayDimensionCount
            )
            ArgumentValueType.ENUM -> EnumValue(
                NameResolverUtils.getClassId(nameResolver, value.classId),
                Name.fromString(nameResolver.getString(value.enumValueId))
            )
            ArgumentValueType.ANNOTATION -> AnnotationValue(resolveBinding(value.annotation, nameResolver))
            // Each element is built against the module's Any type rather than the array's element
            // type; element types are checked later in isValidArgument. This branch needs a
            // ModuleDescriptor in primary, which only the kind 4 layout provides.
            ArgumentValueType.ARRAY -> {
                val elements = value.arrayElements.map { element ->
                    val anyType = (primary as ModuleDescriptor).getBuiltIns().getAnyType()
                    constructAnnotationValue(anyType, element, nameResolver)
                }
                TypedArrayValue(elements, expectedType)
            }
            else -> throw IllegalStateException(
                "Unsupported annotation argument type: " + value.type + " (expected " + expectedType + ")"
            )
        }
    }

    /**
     * Walks from index up through parent links, prepending each short name. With entries 0 =
     * package "kotlin" (parent -1), 1 = class "Map" (parent 0) and 2 = class "Entry" (parent 1),
     * index 2 gives packages [kotlin], classes [Map, Entry] and isLocal false.
     */
    fun resolveNameSegments(index: Int): Triple<LinkedList<String>, LinkedList<String>, Boolean>? {
        val packageNames = LinkedList<String>()
        val classNames = LinkedList<String>()
        var isLocal = false
        var currentIndex = index
        // A parentIndex of -1 marks the top of the chain.
        while (currentIndex != -1) {
            val entry = (secondary as QualifiedNameTable).entries[currentIndex] as QualifiedNameEntry
            val strings = primary as StringTable
            val shortName = strings.strings[entry.shortNameIndex] as String
            // Ordinal 0 adds a class segment, 1 a package segment, and 2 a class segment that also
            // marks the name as local.
            when (entry.kind.ordinal) {
                0 -> classNames.addFirst(shortName)
                1 -> packageNames.addFirst(shortName)
                2 -> {
                    classNames.addFirst(shortName)
                    isLocal = true
                }
                else -> {
                    WhenErrorHelper.throwNoBranch()
                    return null
                }
            }
            currentIndex = entry.parentIndex
        }
        return Triple(packageNames, classNames, isLocal)
    }

    /**
     * Same conversion as realtimeUs, but the microseconds come from System.nanoTime instead of
     * elapsed realtime.
     */
    fun uptimeUs(): Long {
        val timestampSource = primary as TimestampSource
        val timeUs = System.nanoTime() / 1000L
        return (timestampSource.encoder as Encoder).toPresentationTimeUs(timeUs)
    }

    /**
     * The suffix is appended to the name as given, so "Foo" with "$Bar" becomes "Foo$Bar".
     */
    fun resolveChild(name: Name, suffix: String): NotFoundClasses {
        return NotFoundClasses(this, QualifiedName(name.asString() + suffix))
    }

    // Writes the pending extension fields whose number is below end.
    fun writeUntil(end: Int, output: CodedOutput) {
        // secondary holds the entry waiting to be written, or null once the iterator is used up.
        val iterator = primary as Iterator<*>
        while (true) {
            val current = secondary as Map.Entry<*, *>?
            if (current == null || (current.key as ExtensionDescriptor).number >= end) {
                return
            }
            val descriptor = (secondary as Map.Entry<*, *>).key as ExtensionDescriptor
            val value = (secondary as Map.Entry<*, *>).value
            val type = descriptor.type
            val number = descriptor.number
            // A repeated field writes each element with its own tag, so nothing is packed.
            if (descriptor.isRepeated) {
                for (element in value as List<*>) {
                    if (type == FieldType.GROUP) {
                        val message = element as MessageLite
                        // Groups are framed by a tag with wire type 3 (start group) and a tag with
                        // wire type 4 (end group), both with the same field number.
                        output.writeTag(number.toInt(), 3)
                        message.writeTo(output)
                        output.writeTag(number.toInt(), 4)
                        continue
                    }
                    output.writeTag(number.toInt(), type.wireType)
                    FieldSet.writeElementNoTag(output, type, element)
                }
            } else if (type == FieldType.GROUP) {
                val message = value as MessageLite
                output.writeTag(number.toInt(), 3)
                message.writeTo(output)
                output.writeTag(number.toInt(), 4)
            } else {
                output.writeTag(number.toInt(), type.wireType)
                FieldSet.writeElementNoTag(output, type, value)
            }
            // Advancing here makes the next loop pass test the new entry against end; once the
            // iterator is empty, the null left in secondary makes every later call return at once.
            if (iterator.hasNext()) {
                secondary = iterator.next() as Map.Entry<*, *>
                continue
            }
            secondary = null
        }
    }

    /**
     * Chooses the extension key from the proto class and, for properties, from the ordinal of
     * callableKind (1 property, 2 getter, 3 setter); any other combination goes to an error
     * helper.
     */
    override fun loadCallableAnnotations(container: ProtoContainer, proto: ExtendableMessage, callableKind: Int): List<AnnotationDescriptorImpl>? {
        val protocol = primary as AnnotationProtocol
        val annotations = when (proto) {
            is ConstructorProto -> proto.getExtension(protocol.constructorAnnotation) as List<AnnotationProto>?
            is FunctionProto -> proto.getExtension(protocol.functionAnnotation) as List<AnnotationProto>?
            is PropertyProto -> when (CallableKinds.ordinal(callableKind)) {
                1 -> proto.getExtension(protocol.propertyAnnotation) as List<AnnotationProto>?
                2 -> proto.getExtension(protocol.propertyGetterAnnotation) as List<AnnotationProto>?
                3 -> proto.getExtension(protocol.propertySetterAnnotation) as List<AnnotationProto>?
                else -> {
                    ErrorHelper.throwIllegalState("Unsupported callable kind with property proto")
                    return null
                }
            }
            else -> {
                MessageErrorHelper.throwWithPrefix(proto, "Unknown message: ")
                return null
            }
        }
        // A missing extension is treated as an empty list, so the result is empty rather than
        // null.
        return (annotations ?: emptyList()).map { resolveAnnotation(it, container.nameResolver) }
    }

    override fun loadAnnotationDefaultValue(container: ProtoContainer, proto: PropertyProto, expectedType: KotlinType): Any? {
        return null
    }

    /**
     * Maps an empty list, so the result is always empty.
     */
    override fun loadPropertyBackingFieldAnnotations(container: ProtoContainer, proto: PropertyProto): List<AnnotationDescriptorImpl> {
        return emptyList<AnnotationProto>().map { resolveAnnotation(it, container.nameResolver) }
    }

    /**
     * Checks that the proto is a function or a property with callable ordinal 1 to 3, then returns
     * an empty list in every accepted case.
     */
    override fun loadExtensionReceiverParameterAnnotations(container: ProtoContainer, proto: ExtendableMessage, callableKind: Int): List<AnnotationDescriptorImpl>? {
        if (proto !is FunctionProto) {
            if (proto !is PropertyProto) {
                MessageErrorHelper.throwWithPrefix(proto, "Unknown message: ")
                return null
            }
            val ordinal = CallableKinds.ordinal(callableKind)
            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                throw IllegalStateException(
                    "Unsupported callable kind with property proto for receiver annotations: " +
                        when (callableKind) {
                            1 -> "FUNCTION"
                            2 -> "PROPERTY"
                            3 -> "PROPERTY_GETTER"
                            4 -> "PROPERTY_SETTER"
                            else -> "null"
                        }
                )
            }
        }
        return emptyList<AnnotationProto>().map { resolveAnnotation(it, container.nameResolver) }
    }

    /**
     * The ArrayList is sized to the annotation count before mapping.
     */
    override fun loadTypeAnnotations(proto: TypeProto, nameResolver: NameResolver): ArrayList<AnnotationDescriptorImpl> {
        val annotations = proto.getExtension((primary as AnnotationProtocol).typeAnnotation) as List<AnnotationProto>?
            ?: emptyList()
        return annotations.mapTo(ArrayList(annotations.size)) { resolveAnnotation(it, nameResolver) }
    }

    override fun loadValueParameterAnnotations(
        container: ProtoContainer,
        callableProto: ExtendableMessage,
        callableKind: Int,
        parameterIndex: Int,
        proto: ValueParameterProto
    ): List<AnnotationDescriptorImpl> {
        // Parameter annotations come from the parameter's own proto; callableProto, callableKind
        // and parameterIndex are not read here.
        val annotations = proto.getExtension((primary as AnnotationProtocol).parameterAnnotation) as List<AnnotationProto>?
            ?: emptyList()
        return annotations.map { resolveAnnotation(it, container.nameResolver) }
    }

    /**
     * A property with no compile-time value extension returns null; otherwise the value is built
     * against the property's expected type.
     */
    override fun loadPropertyConstant(container: ProtoContainer, proto: PropertyProto, expectedType: KotlinType): Any? {
        val value = ProtoExtensions.getExtensionOrNull(proto, (primary as AnnotationProtocol).compileTimeValue)
            as AnnotationArgumentValue? ?: return null
        // The value is built by the nested kind 4 holder, because constructAnnotationValue needs
        // the ModuleDescriptor that only that holder keeps in primary.
        return (secondary as ValueHolder).constructAnnotationValue(expectedType, value, container.nameResolver)
    }

    /**
     * Builds audio settings from the profile in primary: the channel count is copied, and the
     * capture and encode rates come from resolveSampleRates using the profile rate, the channel
     * count and the Rational in secondary.
     */
    override fun get(): Any? {
        Logger.debug("AudioConfigUtil", "Using default AUDIO source: 5")
        Logger.debug("AudioConfigUtil", "Using default AUDIO source format: 2")
        val config = primary as AudioProfileInfo
        val profileChannelCountToUse = config.channelCount
        Logger.debug(
            "AudioSrcAdPrflRslvr",
            "Resolved AUDIO channel count from AudioProfile: $profileChannelCountToUse"
        )
        val sampleRateExpected = config.sampleRate
        val sampleRates = AudioConfigUtil.resolveSampleRates(
            sampleRateExpected,
            profileChannelCountToUse,
            secondary as Rational
        )
        val captureSampleRateToUse = sampleRates.captureRate
        val encodeSampleRateToUse = sampleRates.encodeRate
        Logger.debug(
            "AudioSrcAdPrflRslvr", "Using resolved AUDIO sample rate or nearest supported from "
                + "AudioProfile: Capture sample rate: "
                + captureSampleRateToUse
                + "Hz. Encode sample rate: "
                + encodeSampleRateToUse
                + "Hz. [AudioProfile sample rate: "
                + sampleRateExpected
                + "Hz]"
        )
        // Every builder field is first set to -1 and then overwritten, so the result has source 5,
        // format 2, the profile's channel count and the two resolved rates.
        val builder = SettingsBuilder()
        builder.source = -1
        builder.captureRate = -1
        builder.encodeRate = -1
        builder.channelCount = -1
        builder.format = -1
        builder.source = 5
        builder.format = 2
        builder.channelCount = profileChannelCountToUse
        builder.captureRate = captureSampleRateToUse
        builder.encodeRate = encodeSampleRateToUse
        return builder.build()
    }

    /**
     * Stays null until handleEmoji adds the first span.
     */
    override fun getResult(): EmojiSpannable? {
        return primary as EmojiSpannable?
    }

    /**
     * Looks the index up directly in the string table held in primary.
     */
    override fun getString(index: Int): String {
        return (primary as StringTable).strings[index] as String
    }

    override fun loadTypeParameterAnnotations(proto: TypeParameterProto, nameResolver: NameResolver): ArrayList<AnnotationDescriptorImpl> {
        val annotations = proto.getExtension((primary as AnnotationProtocol).typeParameterAnnotation) as List<AnnotationProto>?
            ?: emptyList()
        return annotations.mapTo(ArrayList(annotations.size)) { resolveAnnotation(it, nameResolver) }
    }

    @OptIn(InternalIoApi::class)
    override fun read(chars: CharArray, offset: Int, length: Int): Int {
        val source = secondary as Source
        val pending = primary as Char?
        var count: Int
        // A low surrogate held over from the last call is written first, so the two halves of a
        // pair stay next to each other in the output.
        if (pending != null) {
            // Low surrogate left over from the previous call.
            chars[offset] = pending
            primary = null
            count = 1
        } else {
            count = 0
        }
        while (count < length && !source.exhausted()) {
            val codePoint: Int
            // A kotlinx.io.Buffer is decoded directly; other sources first require the whole UTF-8
            // sequence, whose length comes from the lead byte, to be buffered.
            if (source is kotlinx.io.Buffer) {
                codePoint = source.readCodePointValue()
            } else {
                source.require(1L)
                val first = source.buffer[0L].toInt()
                // In UTF-8 a lead byte 110xxxxx starts a 2-byte sequence, 1110xxxx a 3-byte
                // sequence and 11110xxx a 4-byte sequence; any other byte needs just the one byte
                // already required.
                if ((first and 0xe0) == 192) {
                    source.require(2L)
                } else if ((first and 0xf0) == 224) {
                    source.require(3L)
                } else if ((first and 0xf8) == 240) {
                    source.require(4L)
                }
                codePoint = source.buffer.readCodePointValue()
            }
            // A code point up to 65535 fits in a single char.
            if (codePoint <= 65535) {
                chars[offset + count] = codePoint.toChar()
                count++
                continue
            }
            // For U+1F600 (128512), the high surrogate is 125 + 55232 = 0xD83D and the low
            // surrogate is 512 + 56320 = 0xDE00.
            val lowSurrogate = ((codePoint and 0x3ff) + 56320).toChar()
            chars[offset + count] = ((codePoint ushr 10) + 55232).toChar()
            val next = count + 1
            if (next < length) {
                chars[next + offset] = lowSurrogate
                count += 2
                continue
            }
            // If only one slot is left, the high surrogate is counted and the low one waits in
            // primary for the next call.
            primary = lowSurrogate
            count = next
        }
        // A call with length 0 and nothing pending also returns -1, even if the source still has
        // data.
        if (count > 0) {
            return count
        }
        return -1
    }

    override fun loadEnumEntryAnnotations(container: ProtoContainer, proto: EnumEntryProto): List<AnnotationDescriptorImpl> {
        val annotations = proto.getExtension((primary as AnnotationProtocol).enumEntryAnnotation) as List<AnnotationProto>?
            ?: emptyList()
        return annotations.map { resolveAnnotation(it, container.nameResolver) }
    }

    /**
     * Package segments are joined with "/" and class segments with ".", so the example chain gives
     * "kotlin/Map.Entry"; without a package it is just "Map.Entry".
     */
    override fun getQualifiedClassName(index: Int): String {
        val segments = resolveNameSegments(index)!!
        val packageNames = segments.first
        val className = segments.second.joinToString(".")
        if (packageNames.isEmpty()) {
            return className
        }
        return packageNames.joinToString("/") + "/" + className
    }

    override fun loadPropertyDelegateFieldAnnotations(container: ProtoContainer, proto: PropertyProto): List<AnnotationDescriptorImpl> {
        return emptyList<AnnotationProto>().map { resolveAnnotation(it, container.nameResolver) }
    }

    /**
     * The flag is true when any entry on the parent chain has ordinal 2.
     */
    override fun isLocalClassName(index: Int): Boolean {
        return resolveNameSegments(index)!!.third
    }

    /**
     * Adds an EmojiSpan for each emoji reported, creating the result spannable on first use, and
     * always returns true.
     */
    override fun handleEmoji(charSequence: CharSequence, start: Int, end: Int, metadata: EmojiMetadata): Boolean {
        // If bit 4 is set in the metadata flags, no span is added.
        if ((metadata.flags and 4) > 0) {
            return true
        }
        // The spannable is created lazily on the first emoji; a CharSequence that is not already
        // Spannable is copied into a SpannableString.
        if (primary == null) {
            primary = EmojiSpannable(
                if (charSequence is Spannable) charSequence else SpannableString(charSequence)
            )
        }
        val span = EmojiSpan(metadata)
        (primary as EmojiSpannable).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    /**
     * Class annotations are read from the container's class proto and resolved with the
     * container's name resolver.
     */
    override fun loadClassAnnotations(container: ClassProtoContainer): ArrayList<AnnotationDescriptorImpl> {
        val annotations = container.classProto.getExtension((primary as AnnotationProtocol).classAnnotation) as List<AnnotationProto>?
            ?: emptyList()
        return annotations.mapTo(ArrayList(annotations.size)) { resolveAnnotation(it, container.nameResolver) }
    }

    override fun onFailure(t: Throwable) {
        when (kind.toInt()) {
            6 -> {
                val source = secondary as AudioSource
                // A failure is handled only if this callback's future is still the source's
                // current buffer future; failures from older futures are ignored.
                if (source.currentBufferFuture === primary as BufferFuture) {
                    Logger.debug(
                        "AudioSource",
                        "Unable to get input buffer, the BufferProvider could be transitioning to INACTIVE state."
                    )
                    // An IllegalStateException is only logged; other errors go to the callback on
                    // its executor, and only when both the executor and the callback are set.
                    if (t !is IllegalStateException) {
                        val executor = source.callbackExecutor
                        val callback = source.callback
                        if (executor != null && callback != null) {
                            executor.execute(TaggedRunnable(callback, t, 3))
                        }
                    }
                }
            }
            15 -> {
                val target = (primary as OutputConfig).target
                // For target 2, a CancellationException is logged at debug level; every other
                // failure is logged as an error with the target's name.
                if (target.toInt() == 2 && t is CancellationException) {
                    Logger.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    Logger.error(
                        "DualSurfaceProcessorNode",
                        "Downstream node failed to provide Surface. Target: " + TargetNames.nameOf(target),
                        t
                    )
                }
            }
            else -> {
                // The buffer is removed from the pending set before the error is reported. A
                // MediaCodec.CodecException is reported with code 1 and anything else with code 0.
                val encoder = (secondary as EncoderInput).encoder
                encoder.pendingBuffers.remove(primary as EncoderBuffer)
                if (t is MediaCodec.CodecException) {
                    encoder.reportError(1, t.message, t)
                } else {
                    encoder.reportError(0, t.message, t)
                }
            }
        }
    }

    /**
     * For kind 6 this fills and submits an audio buffer, for kind 15 it forwards the surface to a
     * listener, and for any other kind it releases the encoder buffer.
     */
    override fun onSuccess(result: Any?) {
        when (kind.toInt()) {
            6 -> {
                val buffer = result as InputBuffer
                val source = secondary as AudioSource
                val isStarted = source.isStarted
                val silentStream = source.silentStream
                var activeAudioStream: AudioStream = silentStream
                val audioStream = source.audioStream
                // The buffer is used only if the source is started and this future is still the
                // current one.
                if (isStarted && source.currentBufferFuture === primary as BufferFuture) {
                    // While retrying, the real stream is started again once retryIntervalNs has
                    // passed since retryStartNs. If that works, the silent stream stops and
                    // retrying ends.
                    if (source.isRetrying) {
                        Preconditions.checkState(null, source.retryStartNs > 0L)
                        if (System.nanoTime() - source.retryStartNs >= source.retryIntervalNs) {
                            Preconditions.checkState(null, source.isRetrying)
                            try {
                                audioStream.start()
                                Logger.debug("AudioSource", "Retry start AudioStream succeed")
                                silentStream.stop()
                                silentStream.isRunning.set(false)
                                source.isRetrying = false
                            } catch (e: AudioStreamException) {
                                Logger.error("AudioSource", "Retry start AudioStream failed", e)
                                // A failed retry resets the start time, so the next attempt waits
                                // another full interval.
                                source.retryStartNs = System.nanoTime()
                            }
                        }
                    }
                    // Until retrying ends, data comes from the silent stream.
                    if (!source.isRetrying) {
                        activeAudioStream = audioStream
                    }
                    if (!buffer.isClosed.get()) {
                        val byteBuffer = buffer.byteBuffer
                        val packetInfo = activeAudioStream.read(byteBuffer)
                        val readBytes = packetInfo.sizeInBytes
                        val readTimestampNs = packetInfo.timestampNs
                        if (readBytes > 0) {
                            // When muted, the bytes just read are overwritten with zeros;
                            // zeroBytes is replaced only when it is missing or smaller than
                            // readBytes, so it is reused across reads.
                            if (source.isMuted) {
                                val zeroBytes = source.zeroBytes
                                if (zeroBytes == null || zeroBytes.size < readBytes) {
                                    source.zeroBytes = ByteArray(readBytes)
                                }
                                val initialPosition = byteBuffer.position()
                                // put moves the position forward by readBytes, and the next line
                                // sets the limit there and moves back to the start, which leaves a
                                // window of exactly readBytes zeros.
                                byteBuffer.put(source.zeroBytes!!, 0, readBytes)
                                (byteBuffer as Buffer).limit(byteBuffer.position()).position(initialPosition)
                            }
                            val executor = source.callbackExecutor
                            // Amplitude is computed only when a callback executor is set and the
                            // new timestamp is at least 200 past the last amplitude timestamp.
                            if (executor != null && readTimestampNs - source.lastAmplitudeNs >= 200L) {
                                source.lastAmplitudeNs = readTimestampNs
                                val callback = source.callback
                                // Format 2 is read as 16-bit samples; the largest absolute sample
                                // divided by 32767 gives the amplitude, so a peak of -16384 gives
                                // about 0.5.
                                if (source.audioFormat == 2) {
                                    val shortBuffer = byteBuffer.asShortBuffer()
                                    var maxAmplitude = 0.0
                                    while (shortBuffer.hasRemaining()) {
                                        maxAmplitude = Math.max(
                                            maxAmplitude,
                                            Math.abs(shortBuffer.get().toInt()).toDouble()
                                        )
                                    }
                                    source.amplitude = maxAmplitude / 32767.0
                                    if (callback != null) {
                                        executor.execute(TaggedRunnable(source, callback, 5))
                                    }
                                }
                            }
                            (byteBuffer as Buffer).limit(byteBuffer.position() + readBytes)
                            // Nanoseconds are converted to microseconds by integer division.
                            buffer.setPresentationTimeUs(readTimestampNs / 1000L)
                            buffer.submit()
                        } else {
                            Logger.warn("AudioSource", "Unable to read data from AudioStream.")
                            buffer.cancel()
                        }
                        // Runs after both the submit path and the cancel path.
                        source.fetchData()
                    } else {
                        ErrorHelper.throwIllegalState("The buffer is submitted or canceled.")
                    }
                } else {
                    // A stale future or a stopped source cancels the buffer without reading any
                    // audio.
                    buffer.cancel()
                }
            }
            // The surface goes to the listener stored in the source field of the SettingsBuilder
            // held in secondary.
            15 -> {
                val surface = result as OutputSurface
                ((secondary as SettingsBuilder).source as OutputSurfaceListener).onOutput(surface)
            }
            else -> {
                (secondary as EncoderInput).encoder.pendingBuffers.remove(primary as EncoderBuffer)
            }
        }
    }

    /**
     * Double-checked lookup: the soft reference is read without a lock, then read again under the
     * holder's lock before the factory runs. A reference cleared by the garbage collector causes
     * the entry to be computed again.
     */
    override fun getSerializer(kClass: KClass<*>): kotlinx.serialization.e<*>? {
        val reference = (secondary as ClassValueReferences).get(kClass.java) as SoftReferenceHolder
        var value = reference.reference.get()
        if (value == null) {
            // The factory is created before the lock is taken but is invoked only if the reference
            // is still empty once the lock is held.
            val factory = CacheEntryFactory(3, this, kClass, false)
            synchronized(reference) {
                value = reference.reference.get()
                if (value == null) {
                    value = factory.invoke()
                    reference.reference = SoftReference(value)
                }
            }
        }
        return (value as CacheEntry).serializer
    }

    /**
     * Finds the annotation class through the module, falling back to NotFoundClasses, and returns
     * it with arguments matched by name to its constructor's value parameters.
     */
    fun resolveBinding(proto: AnnotationProto, nameResolver: NameResolver): AnnotationDescriptorImpl {
        val classId = NameResolverUtils.getClassId(nameResolver, proto.classIdIndex)
        val annotationClass = DescriptorLookup.findClassAcrossModules(
            primary as ModuleDescriptor,
            classId,
            secondary as NotFoundClasses
        )
        var arguments: Map<*, *> = emptyMap<Any?, Any?>()
        // Arguments are resolved only when the proto has some and the class is a real annotation
        // class; otherwise the map stays empty.
        if (proto.arguments.size != 0 && !ErrorUtils.isError(annotationClass)) {
            if (DescriptorUtils.isKind(annotationClass, ClassKind.ANNOTATION_CLASS)) {
                val constructors = annotationClass.getConstructors()
                val constructor: FunctionDescriptor? =
                    kotlin.collections.j.D0(constructors as Iterable<*>) as ClassConstructorDescriptor?
                if (constructor != null) {
                    val parameters = (constructor.getValueParameters() as Iterable<*>)
                        .associateBy { (it as ValueParameterDescriptor).name }
                    // Arguments whose names match no parameter are dropped, and if a name appears
                    // twice, toMap keeps the last one.
                    arguments = proto.arguments.mapNotNull { argument ->
                        val parameter = parameters[Name.fromString(nameResolver.getString(argument.nameId))]
                            as VariableDescriptor?
                        if (parameter != null) {
                            val name = Name.fromString(nameResolver.getString(argument.nameId))
                            val type = parameter.type
                            val argumentValue = argument.value
                            val constant = constructAnnotationValue(type, argumentValue, nameResolver)
                            Pair(
                                name,
                                constant.takeIf { isValidArgument(it, type, argumentValue) } ?: ErrorValue(
                                    "Unexpected argument value: actual type " + argumentValue.type +
                                        " != expected type " + type
                                )
                            )
                        } else {
                            null
                        }
                    }.toMap()
                }
            }
        }
        return AnnotationDescriptorImpl(annotationClass.getDefaultType(), arguments, SourceElements.NO_SOURCE)
    }

    /**
     * Plain values must have exactly the expected type, arrays are checked element by element, and
     * class literals are accepted only when the expected type is not a class or is built from
     * KClass.
     */
    fun isValidArgument(constant: ConstantValue, expectedType: KotlinType, value: AnnotationArgumentValue): Boolean {
        val module = primary as ModuleDescriptor
        val type = value.type
        if (type != ArgumentValueType.CLASS) {
            if (type != ArgumentValueType.ARRAY) {
                return constant.getType(module) == expectedType
            }
            // An ArrayValue with as many elements as the original passes only if every element
            // passes against the array's element type; an unknown element type fails.
            if (constant is ArrayValue) {
                val elements = constant.value as List<*>
                if (elements.size == value.arrayElements.size) {
                    val elementType = module.getBuiltIns().getArrayElementType(expectedType)
                    if (elementType != null) {
                        return (elements as Collection<*>).indices.all { index ->
                            isValidArgument(elements[index] as ConstantValue, elementType, value.arrayElements[index])
                        }
                    }
                    return false
                }
            }
            ValueErrorHelper.throwWithValue(
                constant,
                "Deserialized ArrayValue should have the same number of elements as the original array value: "
            )
            return false
        }
        // For a class literal, an expected type whose classifier is not a ClassDescriptor is
        // accepted.
        val classifier = expectedType.typeConstructor().declarationDescriptor()
        val classDescriptor = if (classifier is ClassDescriptor) classifier else null
        if (classDescriptor == null) {
            return true
        }
        if (BuiltInsChecks.isConstructedFrom(classDescriptor, BuiltInNames.KCLASS)) {
            return true
        }
        return false
    }

    /**
     * Caches the compute result per class and then per list of type keys. Kind 11 keeps per-class
     * entries in soft references, and any other kind keeps them in a ConcurrentHashMap.
     */
    fun getOrCreateSerializer(kClass: KClass<*>, types: ArrayList<*>): Result<kotlinx.serialization.e<*>?> {
        when (kind.toInt()) {
            11 -> {
                val reference = (secondary as ClassValueReferences).get(kClass.java) as SoftReferenceHolder
                var value = reference.reference.get()
                if (value == null) {
                    synchronized(reference) {
                        value = reference.reference.get()
                        if (value == null) {
                            value = ParametrizedCacheEntry()
                            reference.reference = SoftReference(value)
                        }
                    }
                }
                val entry = value as ParametrizedCacheEntry
                val keys = (types as ArrayList<kotlin.reflect.k>).map { TypeKey(it) }
                val serializers = entry.serializers as ConcurrentHashMap<List<TypeKey>, Result<kotlinx.serialization.e<*>?>>
                // The cached value is a Result, so an exception from compute is stored as well and
                // is not retried; under contention getOrPut may run compute more than once, but
                // only one result is kept.
                return serializers.getOrPut(keys) {
                    runCatching {
                        (primary as (KClass<*>, ArrayList<*>) -> kotlinx.serialization.e<*>?).invoke(kClass, types)
                    }
                }
            }
            else -> {
                val entries = secondary as ConcurrentHashMap<Class<*>, ParametrizedCacheEntry>
                val entry = entries.getOrPut(kClass.java) { ParametrizedCacheEntry() }
                val keys = (types as ArrayList<kotlin.reflect.k>).map { TypeKey(it) }
                val serializers = entry.serializers as ConcurrentHashMap<List<TypeKey>, Result<kotlinx.serialization.e<*>?>>
                return serializers.getOrPut(keys) {
                    runCatching {
                        (primary as (KClass<*>, ArrayList<*>) -> kotlinx.serialization.e<*>?).invoke(kClass, types)
                    }
                }
            }
        }
    }

    /**
     * The first call runs the lazy initializer created in the View constructor.
     */
    fun getInputMethodManager(): InputMethodManager {
        return (secondary as Lazy<*>).value as InputMethodManager
    }

    @OptIn(ExperimentalTime::class)
    override fun toInstant(): Instant {
        throw InstantFormatException(
            StringBuilder(primary as String).append(" when parsing an Instant from \"")
                .append(StringTruncation.truncate(64, secondary as String)).append('"').toString()
        )
    }

    /**
     * Only kind 2 gets a readable form, built from endReason in secondary and endState in primary.
     */
    override fun toString(): String {
        return when (kind.toInt()) {
            2 -> "AnimationResult(endReason=" + (secondary as AnimationEndReason) +
                ", endState=" + (primary as AnimationState) + ")"
            else -> super.toString()
        }
    }

    /**
     * Reads the value held in the state object that the kind 23 constructor created.
     */
    fun currentLayout(): androidx.compose.ui.layout.s {
        return (secondary as androidx.compose.runtime.w<*>).value as androidx.compose.ui.layout.s
    }

    /**
     * Returns null when no class matches classId in the package fragments; otherwise the
     * deserialization context builds the ClassData.
     */
    override fun findClassData(classId: ClassId): ClassData? {
        val packageFragments = primary as PackageFragmentSource
        val context = secondary as DeserializationContext
        context.components().configuration
        val result = DescriptorLookup.lookupClass(packageFragments, classId, MetadataVersions.DEFAULT)
            ?: return null
        ClassIds.fromProto(result.classProto) == classId
        return context.createClassData(result)
    }

    /**
     * Forwards to the nested kind 4 holder, which holds the module and not-found classes.
     */
    fun resolveAnnotation(proto: AnnotationProto, nameResolver: NameResolver): AnnotationDescriptorImpl {
        return (secondary as ValueHolder).resolveBinding(proto, nameResolver)
    }

    /**
     * Calls onClosed on each callback in the list held by secondary, in list order, passing the
     * CaptureSessionWrapper from primary.
     */
    fun notifyClosed(cameraId: String) {
        for (callback in (secondary as kotlinx.atomicfu.a<*>).a as List<CameraCaptureSession.StateCallback>) {
            callback.onClosed(primary as CaptureSessionWrapper)
        }
    }

    /**
     * Works like notifyClosed but calls onConfigureFailed on each callback.
     */
    fun notifyConfigureFailed(cameraId: String) {
        for (callback in (secondary as kotlinx.atomicfu.a<*>).a as List<CameraCaptureSession.StateCallback>) {
            callback.onConfigureFailed(primary as CaptureSessionWrapper)
        }
    }

    /**
     * Works like notifyClosed but calls onConfigured on each callback.
     */
    fun notifyConfigured(cameraId: String) {
        for (callback in (secondary as kotlinx.atomicfu.a<*>).a as List<CameraCaptureSession.StateCallback>) {
            callback.onConfigured(primary as CaptureSessionWrapper)
        }
    }
}
