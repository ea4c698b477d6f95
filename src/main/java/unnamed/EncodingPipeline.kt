/*
 * Hosts many unrelated roles in one class: each constructor sets kind and fills the four untyped
 * slots, and each method casts those slots to the types its role expects. A method called on an
 * instance built by a different constructor fails with a cast or null error. Roles include
 * collecting annotation arguments for deserialized classes, a vector animation spec over
 * per-component float animations, fanning a camera surface out to processor outputs, audio encoder
 * callbacks into a Recorder, one-time store initialization, touch dispatch to an interop view and
 * navigation input registration. Several methods cache result vectors in the slots and return the
 * same object on later calls.
 */
package unnamed

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import androidx.camera.video.Recorder
import javax.inject.Provider
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.sync.Mutex

/**
 * Shared implementation for several roles; [kind] selects the role and decides
 * what the generic slots [owner], [delegate], [state] and [extra] hold.
 */
@Suppress("UNCHECKED_CAST")
class EncodingPipeline : AnnotationSink, AnnotationArgumentSink, ArrayArgumentSink, ClassDataLookup, EncoderEvents,
    VectorAnimationSpec, FunctionHolder {
    /**
     * Role tag set by the constructor. Only visitEnd branches on it (0, 2, everything else); the
     * other methods trust the caller to use a matching instance.
     */
    @JvmField
    var kind: Byte = 0

    /**
     * Its meaning depends on kind: a class descriptor, a cached function, a log tag, a Recorder, a
     * parent pipeline, a dedup set, or a cached end-velocity vector.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Usually the collaborator that calls are forwarded to: a loader, a mutex, a surface
     * processor, per-component animations, a parent pipeline or layout coordinates.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Per-role working state, such as the collected element list, a completion flag, the dispatch
     * state, the event processor or a cached value vector.
     */
    @JvmField
    var state: Any? = null

    /**
     * Extra role data, such as an argument name, init tasks or a resolver. Velocity results from
     * both decayVelocityFromNanos and velocityFromNanos are cached here.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Kind 6: indexes a deserialized class's enum entries by their resolved names and prepares the
     * per-entry factory and lazy name set.
     */
    constructor(classDescriptor: DeserializedClass) {
        kind = 6
        owner = classDescriptor
        // associateBy keeps the last entry when two entries resolve to the same name.
        delegate = classDescriptor.classProto.enumEntries.associateBy {
            ProtoNames.getName(classDescriptor.context.nameResolver, it.name)
        }
        val descriptor = owner as DeserializedClass
        // The factory captures this instance, so delegate must already hold the name map when the
        // factory runs.
        state = descriptor.context.components.storageManager.memoizedNullable(EnumEntryFactory(this, descriptor, 3))
        val storageManager = (owner as DeserializedClass).context.components.storageManager
        val namesComputer = EnumNamesComputer(this, 7)
        // The name computation is deferred until the lazy value is first read.
        extra = LazyValue(storageManager, namesComputer)
    }

    /**
     * Only the kind-10 constructor puts a function in owner, so this works only on instances built
     * from a storage manager and module. The class id and type-parameter count are combined into
     * one key for that function.
     */
    fun getNotFoundClass(classId: ClassIdentifier, typeParametersCount: List<*>): ResolvedClass {
        return (owner as CachedFunction).invoke(ClassLookupKey(classId, typeParametersCount)) as ResolvedClass
    }

    /**
     * Computes the current fling velocity for each component from its own initial velocity;
     * initialValue only sizes the cached vector on first use. For each component the fling's
     * progress fraction picks a spline velocity coefficient, which is scaled by the signed
     * distance over duration. The factor of 1000 turns units per millisecond into units per
     * second. For example, a 500 ms fling at 250 ms play time uses fraction 0.5.
     */
    fun decayVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: AnimVector,
        initialVelocity: AnimVector
    ): AnimVector {
        // The vector is created once and reused, so callers receive the same object on every call
        // and must copy it if they keep it.
        var velocityVector = extra as AnimVector?
        if (velocityVector == null) {
            velocityVector = initialValue.newVector()
            extra = velocityVector
        }
        val size = velocityVector.size()
        for (i in 0 until size) {
            val anims = delegate as FloatAnims
            val velocity = initialVelocity.get(i)
            // Integer division truncates, so 1,999,999 ns counts as 1 ms.
            val playTimeMillis = playTimeNanos / 1000000L
            val fling = (anims.calculator as FlingCalculator).flingInfo(velocity)
            val duration = fling.durationMillis
            // A non-positive duration is treated as already finished (fraction 1.0).
            val coefficient = FlingSpline.positionAt(
                if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f
            ).velocityCoefficient
            velocityVector.setAt(
                Math.signum(fling.initialVelocity) * coefficient * fling.distance / duration * 1000.0f,
                i
            )
        }
        return velocityVector
    }

    /**
     * Walks up the chain of parents held in delegate and returns true if this instance or any
     * ancestor has a state equal to key. A root whose state differs returns false. The recursion
     * depth equals the chain length.
     */
    fun matchesSelfOrParent(key: ScopeKey): Boolean {
        if (state != key) {
            val parent = delegate as EncodingPipeline?
            if (parent == null || !parent.matchesSelfOrParent(key)) {
                return false
            }
        }
        return true
    }

    /**
     * The processor is released synchronously, and further cleanup is posted to the main thread,
     * so it runs after this call returns.
     */
    fun release() {
        (delegate as SurfaceProcessorRef).release()
        MainThread.post(ReleaseTask(this, 2))
    }

    /**
     * Runs doRun at most once successfully, even when callers race. The check outside the lock
     * skips locking once done. The check inside the lock stops callers that queued on the mutex
     * from running doRun again. If doRun throws, done stays incomplete and the finally block
     * unlocks the mutex, so a later call retries.
     */
    suspend fun runIfNeeded() {
        val done = state as CompletableDeferred<Unit>
        if (done.isCompleted) {
            return
        }
        val mutex = delegate as Mutex
        mutex.lock(null)
        try {
            if (!done.isCompleted) {
                doRun()
                done.complete(Unit)
            }
        } finally {
            mutex.unlock(null)
        }
    }

    /**
     * Sends a cancel-style dispatch only while a gesture is being forwarded, then resets the
     * state. The event is placed using the root position of the local origin, so layout
     * coordinates must have been set first.
     */
    fun cancelDispatch(event: TouchEvent) {
        if (state === DispatchState.Dispatching) {
            val coordinates = delegate as LayoutCoords?
            if (coordinates == null) {
                Errors.illegalState("layoutCoordinates not set")
                return
            }
            MotionEvents.dispatchAsMotionEvent(
                event,
                coordinates.localToRoot(0L),
                CancelHandler(owner as InteropFilter, 1),
                true
            )
        }
        state = DispatchState.NotDispatching
    }

    /**
     * Must run on the main thread. Builds one output edge per output config. Each edge's transform
     * is the input transform followed by a mapping of the crop rect onto the output size, with
     * rotation and mirroring applied. The input surface request goes to the processor only after
     * every output edge exists. Each output is then linked and watched for invalidation. Finally,
     * closing the input edge triggers a closer over all outputs. A new output map replaces any
     * earlier one in extra.
     */
    fun transform(input: ProcessorInput): ProcessorOutput {
        val processor = delegate as SurfaceProcessorRef
        MainThread.check()
        val prefix = Concat.three("[", owner as String, "] ")
        val builder = StringBuilder(prefix).append("SurfaceProcessorNode Transform (Processor=").append(processor)
            .append("\n   inputEdge = ")
        val inputEdge = input.edge
        val configs = input.configs
        Logs.debug("SurfaceProcessorNode", builder.append(inputEdge).toString())
        for (config in configs) {
            Logs.debug("SurfaceProcessorNode", "   outputConfig = $config")
        }
        extra = ProcessorOutput()
        for (config in configs) {
            val outputs = extra as ProcessorOutput
            val cropRect = config.cropRect
            val rotationDegrees = config.rotationDegrees
            val mirroring = config.mirroring
            val matrix = Matrix(inputEdge.transform)
            val cropRectF = RectF(cropRect)
            val size = config.size
            matrix.postConcat(Transforms.rectToRect(cropRectF, Transforms.sizeToRectF(size), rotationDegrees, mirroring))
            // The rotated crop must match the output aspect ratio. For example, a 1920x1080 crop
            // at 90 degrees becomes 1080x1920, which fits a 720x1280 output but not a 1280x720
            // one.
            Checks.argument(
                Transforms.isAspectRatioMatching(
                    Transforms.rotateSize(rotationDegrees, Transforms.rectSize(cropRect)),
                    false,
                    size
                )
            )
            // Each output edge crops the full output frame, because the crop has already been
            // applied through the matrix.
            val rect = Rect(0, 0, size.width, size.height)
            val specBuilder = inputEdge.streamSpec.toBuilder()
            specBuilder.resolution = size
            val spec = specBuilder.build()
            // The remaining rotation is the input rotation minus the applied rotation (90 - 90 =
            // 0). Mirroring is flagged only when input and config mirroring differ.
            outputs.put(
                config,
                SurfaceLink(
                    config.targets,
                    config.format,
                    spec,
                    matrix,
                    false,
                    rect,
                    inputEdge.rotationDegrees - rotationDegrees,
                    -1,
                    inputEdge.mirroring != mirroring
                )
            )
        }
        processor.onInputSurface(inputEdge.createSurfaceRequest(state as CameraRef, true))
        for (entry in (extra as ProcessorOutput).entries) {
            sendSurfaceOutput(inputEdge, entry)
            entry.value.addOnInvalidatedListener(EdgeInvalidationHandler(this, inputEdge, entry, 17))
        }
        val outputs = extra as ProcessorOutput
        val closer = OutputCloser(outputs, 2)
        inputEdge.onCloseTasks.add(closer)
        return extra as ProcessorOutput
    }

    /**
     * Parameter annotations are stored under the member signature followed by "@" and the
     * parameter index, so index 0 of "foo()V" uses "foo()V@0". The list is created on first use,
     * and the loader appends every annotation for that parameter into the same list.
     */
    fun visitParameterAnnotation(index: Int, classId: ClassIdentifier, source: SourceRef): CollectingBuilder {
        val signature = delegate as MemberKey
        val parameterSignature = MemberKey(StringBuilder(signature.signature).append('@').append(index).toString())
        val memberVisitor = owner as ResolverState
        val memberAnnotations = memberVisitor.memberAnnotations as HashMap<MemberKey, MutableList<Any?>>
        var list = memberAnnotations[parameterSignature]
        if (list == null) {
            list = ArrayList()
            memberAnnotations[parameterSignature] = list
        }
        return (memberVisitor.loader as AnnotationLoader).loadAnnotation(classId, source, list)
    }

    /**
     * Kind 3 array element. Every call adds exactly one element; a value that ConstantFactory
     * cannot convert becomes an error value naming the argument, instead of being skipped.
     */
    override fun visitValue(value: Any?) {
        val elements = state as ArrayList<Any?>
        val loader = delegate as AnnotationLoader
        val name = extra as Identifier
        var constant: ConstantValue? = ConstantFactory.create(value, loader.module as ModuleInfo)
        if (constant == null) {
            val message = "Unsupported annotation argument: $name"
            constant = ErrorValue(message)
        }
        elements.add(constant)
    }

    override fun visitEnumElement(enumClassId: ClassIdentifier, entryName: Identifier) {
        (state as ArrayList<Any?>).add(EnumConstant(enumClassId, entryName))
    }

    /**
     * The duration is the longest one among all components. For example, components lasting 300 ms
     * and 500 ms give 500 ms, and an empty vector gives 0.
     */
    override fun durationNanos(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): Long {
        val size = initialValue.size()
        var duration = 0L
        for (i in 0 until size) {
            duration = Math.max(
                duration,
                (delegate as FloatAnims).get(i)
                    .durationNanos(initialValue.get(i), targetValue.get(i), initialVelocity.get(i))
            )
        }
        return duration
    }

    /**
     * Kind 0: loaded annotations are appended to the state list, which visitEnd later files under
     * the member key.
     */
    override fun visitAnnotation(classId: ClassIdentifier, source: SourceRef): AnnotationArgumentSink {
        return ((extra as ResolverState).loader as AnnotationLoader)
            .loadAnnotation(classId, source, state as ArrayList<Any?>)
    }

    override fun onOutputConfigUpdate(config: ConfigHandle) {
        (owner as Recorder).J = config
    }

    /**
     * Each component is evaluated by its own animation. The result vector is sized from
     * initialVelocity and cached in extra, the same slot that decayVelocityFromNanos uses.
     */
    override fun velocityFromNanos(
        playTimeNanos: Long,
        initialValue: AnimVector,
        targetValue: AnimVector,
        initialVelocity: AnimVector
    ): AnimVector {
        var velocityVector = extra as AnimVector?
        if (velocityVector == null) {
            velocityVector = initialVelocity.newVector()
            extra = velocityVector
        }
        val size = velocityVector.size()
        for (i in 0 until size) {
            velocityVector.setAt(
                (delegate as FloatAnims).get(i).velocityFromNanos(
                    playTimeNanos,
                    initialValue.get(i),
                    targetValue.get(i),
                    initialVelocity.get(i)
                ),
                i
            )
        }
        return velocityVector
    }

    /**
     * The set deduplicates inputs, so the processor registers each input once, with priority -1.
     */
    fun addInput(input: NavInput) {
        if ((owner as LinkedHashSet<Any?>).add(input)) {
            (state as EventProcessor).register(this, input, -1)
        }
    }

    override fun onEncodeStop() {
        (delegate as Completer).set(null)
    }

    /**
     * Closes data on every path before returning or throwing. If recorder.K is 3, it closes the
     * data and fails. If recorder.D is null, the data is either wrapped into recorder.Y (starting
     * through recorder.I when recorder.X is set) or dropped when recorder.s is true. Otherwise,
     * recorder.P receives it.
     */
    override fun onEncodedData(data: EncodedData) {
        val recording = extra as androidx.camera.video.h
        val recorder = owner as Recorder
        if (recorder.K != 3) {
            if (recorder.D == null) {
                if (!recorder.s) {
                    recorder.Y.b(BufferedAudio(data))
                    if (recorder.X != null) {
                        Logs.debug("Recorder", "Received audio data. Starting muxer...")
                        recorder.I(recording)
                    } else {
                        Logs.debug(
                            "Recorder",
                            "Cached audio data while we wait for video keyframe before starting muxer."
                        )
                    }
                } else {
                    Logs.debug("Recorder", "Drop audio data since recording is stopping.")
                }
                data.close()
                return
            }
            try {
                recorder.P(data, recording)
            } catch (e: Throwable) {
                // A failure while closing is attached to the original error, so the error from
                // recorder.P is the one that propagates.
                try {
                    data.close()
                } catch (e1: Throwable) {
                    e.addSuppressed(e1)
                }
                throw e
            }
            data.close()
            return
        }
        data.close()
        Failures.fail("Audio is not enabled but audio encoded data is being produced.")
    }

    /**
     * Cached in state, separate from the velocity and end-velocity caches, so one result does not
     * overwrite another.
     */
    override fun valueFromNanos(
        playTimeNanos: Long,
        initialValue: AnimVector,
        targetValue: AnimVector,
        initialVelocity: AnimVector
    ): AnimVector {
        var valueVector = state as AnimVector?
        if (valueVector == null) {
            valueVector = initialValue.newVector()
            state = valueVector
        }
        val size = valueVector.size()
        for (i in 0 until size) {
            valueVector.setAt(
                (delegate as FloatAnims).get(i).valueFromNanos(
                    playTimeNanos,
                    initialValue.get(i),
                    targetValue.get(i),
                    initialVelocity.get(i)
                ),
                i
            )
        }
        return valueVector
    }

    /**
     * Cached in owner, which the kind-17 constructor leaves null until this first call.
     */
    override fun endVelocity(initialValue: AnimVector, targetValue: AnimVector, initialVelocity: AnimVector): AnimVector {
        var endVelocityVector = owner as AnimVector?
        if (endVelocityVector == null) {
            endVelocityVector = initialVelocity.newVector()
            owner = endVelocityVector
        }
        val size = endVelocityVector.size()
        for (i in 0 until size) {
            endVelocityVector.setAt(
                (delegate as FloatAnims).get(i)
                    .endVelocity(initialValue.get(i), targetValue.get(i), initialVelocity.get(i)),
                i
            )
        }
        return endVelocityVector
    }

    /**
     * Only priorities 0 and 1 are accepted. A callback that is already present is neither
     * registered again nor given a new priority.
     */
    fun addCallback(callback: NavCallback, priority: Int) {
        if (priority != 1 && priority != 0) {
            Errors.illegalArgument(IntMessage.of(priority, "Unsupported priority value: "))
            return
        }
        if ((owner as LinkedHashSet<Any?>).add(callback)) {
            (state as EventProcessor).register(this, callback, priority)
        }
    }

    /**
     * Links one output edge to its consumer on the main thread. Camera info is passed only when
     * the input edge carries a camera transform. consumerLinked is set before the asynchronous
     * surface fetch starts, so a second link attempt fails the state check at once. The surface
     * output is created and delivered on the main executor.
     */
    fun sendSurfaceOutput(inputEdge: SurfaceLink, entry: Map.Entry<OutputConfig, SurfaceLink>) {
        val outputEdge = entry.value
        Logs.debug("SurfaceProcessorNode", "     -> outputEdge = $outputEdge")
        val inputSize = inputEdge.streamSpec.resolution
        val cropRect = entry.key.cropRect
        val camera = if (inputEdge.hasCameraTransform) state as CameraRef else null
        val rotationDegrees = entry.key.rotationDegrees
        val mirroring = entry.key.mirroring
        val transformInfo = OutputTransformInfo(inputSize, cropRect, camera, rotationDegrees, mirroring)
        val format = entry.key.format
        MainThread.check()
        outputEdge.checkNotClosed()
        Checks.state("Consumer can only be linked once.", !outputEdge.consumerLinked)
        outputEdge.consumerLinked = true
        val surface = outputEdge.settableSurface
        FutureUtils.addCallback(
            FutureUtils.transformAsync(
                surface.getSurface(),
                SurfaceOutputCreator(outputEdge, surface, format, transformInfo, null),
                MainExecutors.main()
            ),
            OutputCallback(17, this, outputEdge, false),
            MainExecutors.main()
        )
    }

    /**
     * Errors are forwarded to the consumer only while recorder.Z is null.
     */
    override fun onEncodeError(error: EncodeError) {
        if ((owner as Recorder).Z == null) {
            (state as ErrorConsumer).accept(error)
        }
    }

    /**
     * Completes whichever collection this instance was building, chosen by kind.
     */
    override fun visitEnd() {
        when (kind.toInt()) {
            0 -> {
                val annotations = state as ArrayList<Any?>
                // An empty list is not stored, so members without annotations get no map entry.
                if (!annotations.isEmpty()) {
                    ((extra as ResolverState).memberAnnotations as HashMap<MemberKey, MutableList<Any?>>)
                        .put(delegate as MemberKey, annotations)
                }
                return
            }

            // Kind 2: finishes the nested annotation and adds it to the parent's element list.
            // single() throws unless the loader produced exactly one annotation.
            2 -> {
                (extra as CollectingBuilder).visitEnd()
                ((owner as EncodingPipeline).state as ArrayList<Any?>)
                    .add(AnnotationConstant((state as ArrayList<*>).single() as AnnotationData))
                return
            }

            else -> {
                // Kind 3: an array argument that ended.
                val visitor = owner as CollectingBuilder
                val name = extra as Identifier
                val elements = state as ArrayList<Any?>
                val parameter = ParameterLookup.find(name, visitor.annotationClass as ResolvedClass)
                // When the annotation class declares a parameter with this name, the elements are
                // compacted and stored with the parameter's type.
                if (parameter != null) {
                    val arguments = visitor.arguments as HashMap<Identifier, Any?>
                    val values = Lists.compact(elements)
                    val type = parameter.getType()
                    arguments.put(name, TypedArrayConstant(values, type))
                } else if ((visitor.loader as AnnotationLoader).isRepeatableContainer(visitor.annotationClassId as ClassIdentifier) &&
                    name.asString() == "value"
                ) {
                    // Repeated annotations stored in an implicit container are collected one by one
                    val annotations = ArrayList<AnnotationConstant>()
                    // Non-annotation elements are ignored here. When neither branch applies, the
                    // collected elements are dropped.
                    for (element in elements) {
                        if (element is AnnotationConstant) {
                            annotations.add(element)
                        }
                    }
                    val result = visitor.result as MutableCollection<AnnotationData>
                    for (annotation in annotations) {
                        result.add(annotation.value as AnnotationData)
                    }
                }
                return
            }
        }
    }

    override fun visitArgument(name: Identifier, value: Any?) {
        (delegate as CollectingBuilder).visitArgument(name, value)
    }

    override fun visitClassLiteral(name: Identifier, literal: ClassLiteral) {
        (delegate as CollectingBuilder).visitClassLiteral(name, literal)
    }

    /**
     * Collects one nested annotation into a fresh list with no source element. The returned kind-2
     * instance adds the result to this instance's list in visitEnd, so this must be a kind-3
     * instance.
     */
    override fun visitAnnotationElement(classId: ClassIdentifier): AnnotationArgumentSink {
        val list = ArrayList<Any?>()
        val visitor = (delegate as AnnotationLoader).loadAnnotationWithSource(classId, SourceElementRef.NO_SOURCE, list)
        return EncodingPipeline(visitor, this, list)
    }

    override fun visitArray(name: Identifier): ArrayArgumentSink {
        return (delegate as CollectingBuilder).visitArray(name)
    }

    override fun visitEnumArgument(name: Identifier, enumClassId: ClassIdentifier, entryName: Identifier) {
        (delegate as CollectingBuilder).visitEnumArgument(name, enumClassId, entryName)
    }

    /**
     * Kind 12: returns null for class ids missing from the package map. The source element is
     * computed again on every call.
     */
    override fun findClassData(classId: ClassIdentifier): ClassDataRef? {
        val proto = (owner as LinkedHashMap<*, *>)[classId] as ClassProtoRef? ?: return null
        return ClassDataRef(
            delegate as ResolverState,
            proto,
            state as BinaryVersion,
            (extra as ClassSourceFn).invoke(classId) as SourceElementRef
        )
    }

    override fun visitClassLiteralElement(literal: ClassLiteral) {
        (state as ArrayList<Any?>).add(ClassLiteralConstant(ClassLiteralNormal(literal)))
    }

    override fun visitNestedAnnotation(classId: ClassIdentifier, name: Identifier): AnnotationArgumentSink {
        return (delegate as CollectingBuilder).visitNestedAnnotation(classId, name)
    }

    /**
     * Acts only while the processor's phase is 0. It captures the start snapshot, marks the phase
     * as -1 and records the active input, so a second start is ignored until the phase is reset.
     */
    fun startNavigation(input: NavInput, event: NavEventInfo?) {
        val processor = state as EventProcessor
        if (processor.phase == 0) {
            processor.startState = processor.snapshot(-1)
            processor.phase = -1
            processor.activeInput = input
            if (event != null) {
                processor.stateFlow.setValue(NavEventState(event))
            }
        }
    }

    /**
     * If any pointer change is already consumed, the forwarded gesture is cancelled instead.
     * Otherwise the event is forwarded through the handler. If the gesture is then being
     * dispatched, all changes are optionally consumed, and movement consumption is suppressed
     * unless the filter disallows intercepting.
     */
    fun dispatchToView(event: TouchEvent, consumeChanges: Boolean) {
        val filter = owner as InteropFilter
        val changes = event.changes
        val size = changes.size
        for (i in 0 until size) {
            if ((changes[i] as PointerChange).isConsumed()) {
                cancelDispatch(event)
                return
            }
        }
        val coordinates = delegate as LayoutCoords?
        if (coordinates != null) {
            MotionEvents.dispatchAsMotionEvent(
                event,
                coordinates.localToRoot(0L),
                TouchHandler(this, filter, 6),
                false
            )
            if (state === DispatchState.Dispatching) {
                if (consumeChanges) {
                    val changeCount = changes.size
                    for (i in 0 until changeCount) {
                        (changes[i] as PointerChange).consume()
                    }
                }
                val internalEvent = event.internalEvent
                if (internalEvent != null) {
                    internalEvent.suppressMovementConsumption = !filter.disallowIntercept
                }
            }
            return
        }
        Errors.illegalState("layoutCoordinates not set")
    }

    /**
     * Runs under runIfNeeded's lock. With pending init tasks, the first data read runs inside the
     * coordinator lock together with those tasks; otherwise the data is read directly. Either way,
     * the result is pushed into the in-memory cache.
     */
    suspend fun doRun() {
        val store = owner as StoreImpl
        val initTasks = extra as List<*>?
        val initData: StoreState = if (initTasks != null && !initTasks.isEmpty()) {
            store.coordinator().lock(InitTaskRunner(store, this, null)) as StoreState
        } else {
            store.readDataOrHandleCorruption(false) as StoreState
        }
        store.inMemoryCache.tryUpdate(initData)
    }

    /**
     * Generic constructor for roles that need only a delegate, such as the kind-17 animation spec.
     */
    constructor(delegate: Any?, kind: Byte) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(delegate: Any?, state: Any?, extra: Any?, owner: Any?, kind: Byte) {
        this.kind = kind
        this.delegate = delegate
        this.state = state
        this.extra = extra
        this.owner = owner
    }

    /**
     * Kind 10: both lookup functions capture this instance, so delegate and state are set before
     * they are built. owner is the one that getNotFoundClass uses.
     */
    constructor(storageManager: StorageService, module: ModuleHandle) {
        kind = 10
        delegate = storageManager
        state = module
        extra = storageManager.memoized(NotFoundFactory(this, 0))
        owner = storageManager.memoized(NotFoundFactory(this, 1))
    }

    /**
     * Indexes the package's classes by class id; findClassData reads from this map.
     */
    constructor(packageProto: PackageProto, resolver: ResolverState, version: BinaryVersion, classSource: ClassSourceFn) {
        kind = 12
        delegate = resolver
        state = version
        extra = classSource
        owner = packageProto.classes.associateBy { ProtoNames.getClassId(delegate as ResolverState, it.fqName) }
    }

    /**
     * Kind 11: dispatch starts in the Unknown state, and layout coordinates are attached later
     * through delegate.
     */
    constructor(filter: InteropFilter) {
        kind = 11
        owner = filter
        state = DispatchState.Unknown
    }

    /**
     * Kind 9: addInput, addCallback and startNavigation share the event processor, and owner
     * deduplicates registrations.
     */
    constructor(config: ConfigHandle) {
        kind = 9
        delegate = config
        state = EventProcessor()
        extra = LinkedHashSet<Any?>()
        owner = LinkedHashSet<Any?>()
    }

    /**
     * Kind 15: the tag prefixes transform log lines as "[tag] ".
     */
    constructor(camera: CameraRef, processor: SurfaceProcessorRef, tag: String) {
        kind = 15
        state = camera
        delegate = processor
        owner = tag
    }

    /**
     * Kind 0: owner and extra both hold the member visitor, and state gathers annotations for this
     * signature.
     */
    constructor(memberVisitor: ResolverState, signature: MemberKey) {
        kind = 0
        owner = memberVisitor
        kind = 0
        extra = memberVisitor
        delegate = signature
        state = ArrayList<Any?>()
    }

    constructor(components: JavaComponents, typeParameterResolver: TypeParamResolver, defaultQualifiers: Lazy<*>) {
        kind = 8
        delegate = components
        state = typeParameterResolver
        extra = defaultQualifiers
        // The type resolver receives this instance, so it is built last, after the other slots are
        // filled.
        owner = TypeResolver(this, typeParameterResolver)
    }

    /**
     * Kind 4: the flow's producer block captures this instance, so the provider, settings and
     * scope are set first.
     */
    constructor(provider: Provider<*>, settings: SettingsSource, scope: CoroutineScope) {
        kind = 4
        delegate = provider
        state = settings
        extra = scope
        val block = ProducerBlock(this, null, 6)
        owner = CallbackFlowImpl(block, EmptyCoroutineContext, -2, BufferOverflow.SUSPEND)
    }

    constructor(loader: AnnotationLoader, name: Identifier, visitor: CollectingBuilder) {
        kind = 3
        delegate = loader
        extra = name
        owner = visitor
        state = ArrayList<Any?>()
    }

    /**
     * Kind 2: extra and delegate are the same nested visitor, and parent receives the finished
     * annotation.
     */
    constructor(visitor: CollectingBuilder, parent: EncodingPipeline, elements: ArrayList<Any?>) {
        kind = 2
        extra = visitor
        owner = parent
        state = elements
        delegate = visitor
    }

    constructor() {
        kind = 1
    }

    /**
     * Kind 5: toList takes a snapshot, so later changes to the caller's list do not affect
     * initialization.
     */
    constructor(store: StoreImpl, initTasks: List<*>) {
        kind = 5
        owner = store
        delegate = Mutex()
        state = CompletableDeferred<Unit>()
        extra = initTasks.toList()
    }

    /**
     * Kind 17 animation spec: one animation per component, built from floatSpec. Its result caches
     * start empty.
     */
    constructor(floatSpec: FloatSpec) : this(FloatAnims(floatSpec, 19), 17)

    /**
     * Kind 13: encoder callbacks forward to the recorder, the completer and the error consumer.
     * The recording object is passed along when muxing starts.
     */
    constructor(recorder: Recorder, completer: Completer, errorConsumer: ErrorConsumer, recording: androidx.camera.video.h) {
        kind = 13
        owner = recorder
        delegate = completer
        state = errorConsumer
        extra = recording
    }

    /**
     * Always throws a NullPointerException for every kind.
     */
    override fun primaryFunction(): kotlin.jvm.functions.d {
        throw NullPointerException()
    }

    /**
     * Always throws a NullPointerException for every kind.
     */
    override fun secondaryFunction(): kotlin.jvm.functions.d {
        throw NullPointerException()
    }
}
