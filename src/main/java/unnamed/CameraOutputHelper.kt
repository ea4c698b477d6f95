/*
 * Holds helpers that share one class: building a camera2 OutputConfiguration for a given output
 * kind and API level, deciding whether a resolved type gets a not-null wrapper, handing out
 * doubling bit flags, lazily creating one shared AppComponent, canonicalizing existing files,
 * listing graph children and measuring window bounds from a context. Most interface callbacks are
 * empty or return a fixed value, and getType throws whatever the kind is. The only state these
 * methods touch is outside the instance: AppComponent.instance for getInstance and
 * FlagCounter.current for nextBitFlag. The companion's createOutputConfiguration first picks one
 * of three ways to build the base configuration, then applies the optional settings in a fixed
 * order and returns a wrapper, or null after signalling a failure.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.params.OutputConfiguration
import android.inputmethodservice.InputMethodService
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.Display
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import java.io.File
import java.io.FileNotFoundException

/**
 * The kind byte is fixed at construction; the companion keeps instances built with kinds 0 and 2,
 * and the no-argument constructor uses 9.
 */
public class CameraOutputHelper(@JvmField val kind: Byte) : WindowMetricsSource, NodeVisitor, NeighborLookup, LifecycleHooks,
    TypedObject, MessageSink, FrameListener, CandidateFilter, ResultCollector, kotlinx.io.files.a {

    /**
     * The three expressions below create objects or read a value and drop the results, so they
     * only run their own construction side effects.
     */
    constructor() : this(9) {
        androidx.collection.c<Any?>(16)
        GroupTables.emptyGroup
        GroupRegistry()
    }

    /**
     * All three branches call error, so every call throws IllegalStateException for any kind.
     */
    override fun getType(): ValueType {
        return when (kind) {
            19.toByte() -> {
                error("This method should not be called")
            }

            20.toByte() -> {
                error("This method should not be called")
            }

            else -> {
                error("This method should not be called")
            }
        }
    }

    /**
     * Visiting a node, begin and close have no effect here.
     */
    override fun onNodeVisited(node: GraphNode) {
    }

    override fun begin() {
    }

    override fun close() {
    }

    /** Returns the shared instance, creating it on first use. */
    fun getInstance(context: Context): AppComponent {
        // Double-checked creation: the unlocked read is the fast path, and the second read inside
        // the lock makes sure that two threads which both saw null create only one AppComponent.
        val existing = AppComponent.instance
        if (existing == null) {
            synchronized(CameraOutputHelper::class.java) {
                var created = AppComponent.instance
                if (created == null) {
                    // Only the first caller's context is used; once an instance exists, later
                    // contexts are ignored.
                    created = AppComponent(AppComponentSources.from(context))
                    AppComponent.instance = created
                }
                return created
            }
        }
        return existing
    }

    companion object {
        @JvmField
        public val defaultInstance: CameraOutputHelper = CameraOutputHelper(0)

        @JvmField
        public val typedFactory: KindedHandler = KindedHandler(19)

        @JvmField
        public val altInstance: CameraOutputHelper = CameraOutputHelper(2)

        @JvmField
        public val cacheRegistry: MetricsDecorator = MetricsDecorator()

        @JvmStatic
        public fun wrapForCapture(dv: ResolvedType, z: Boolean): NotNullType? {
            return if (dv is NotNullType) {
                dv
            } else {
                dv.constructorInfo()
                val containsNonStatic = if (dv.constructorInfo().declaration() !is TypeParamDeclaration && dv !is StubTypeMarker) {
                    false
                } else {
                    val a = dv.constructorInfo().declaration()
                    val impl = if (a is TypeParamDeclarationImpl) a else null
                    if (impl == null || impl.initialized) {
                        if (z && dv.constructorInfo().declaration() is TypeParamDeclaration) {
                            NullabilityUtils.isNullable(dv)
                        } else {
                            val fp = TypeCheckerStates.create(false, null, 24)
                            !SupertypeNullability.hasNotNullSupertype(
                                fp,
                                FlexibleTypeUtils.lowerIfFlexible(dv),
                                SupertypeStrategy.LOWER_IF_FLEXIBLE
                            )
                        }
                    } else {
                        true
                    }
                }
                if (!containsNonStatic) {
                    null
                } else {
                    // Both bounds of a flexible type are expected to share one constructor
                    if (dv is FlexibleTypePair) {
                        dv.lowerBound.constructorInfo() == dv.upperBound.constructorInfo()
                    }
                    NotNullType(FlexibleTypeUtils.lowerIfFlexible(dv).withNullability(false), z)
                }
            }
        }

        @JvmStatic
        public fun nextBitFlag(): Int {
            // Returns the current flag and stores it doubled: starting at 1, calls return 1, 2, 4
            // and so on. After Int.MIN_VALUE is returned the stored value shifts to 0, and every
            // later call returns 0.
            val prev: Int = FlagCounter.current
            FlagCounter.current = prev shl 1
            return prev
        }

        @JvmStatic
        fun createOutputConfiguration(
            surface: Surface?,
            surfaceGroupId: Int? = null,
            outputType: OutputKind = OutputKind.SURFACE,
            mf: MirrorSetting?,
            lf: DynamicRangeSetting?,
            nf: StreamUseCaseSetting?,
            list: List<Long>,
            size: Size?,
            isShared: Boolean = false,
            surfaceSharingGroupId: Int = -1,
            physicalCameraId: String?
        ): OutputConfigurationWrapper? {
            // IMAGE_READER uses the group id and size only on API 35+; on older APIs it falls
            // through to the deferred branch.
            val builder: OutputConfiguration = if (outputType == OutputKind.IMAGE_READER && Build.VERSION.SDK_INT >= 35) {
                if (surfaceGroupId == null) {
                    AbortSignal.illegalState("Required value was null.")
                    return null
                }
                if (size == null) {
                    AbortSignal.illegalState("Required value was null.")
                    return null
                }
                OutputConfigApi35.create(surfaceGroupId, size)
            } else if (outputType == OutputKind.SURFACE) {
                if (surface == null) {
                    AbortSignal.illegalState("non-null surface!")
                    return null
                }
                try {
                    // -1 is the default meaning "no sharing group", which selects the
                    // single-surface constructor.
                    if (surfaceSharingGroupId != -1) {
                        OutputConfiguration(surfaceSharingGroupId, surface)
                    } else {
                        OutputConfiguration(surface)
                    }
                } catch (e: Throwable) {
                    Log.w("CXCP", "Failed to create an OutputConfiguration for ${surface}!", e)
                    return null
                }
            } else {
                // Deferred OutputConfigurations
                if (Build.VERSION.SDK_INT < 26) {
                    AbortSignal.illegalState(
                        "Deferred OutputConfigurations are not supported on API " +
                            "${Build.VERSION.SDK_INT} (requires API 26)"
                    )
                    return null
                }
                if (size == null) {
                    AbortSignal.illegalState("Size must defined when creating a deferred OutputConfiguration.")
                    return null
                }
                val type: Class<*> = when (outputType) {
                    OutputKind.SURFACE_TEXTURE -> SurfaceTexture::class.java
                    OutputKind.SURFACE_VIEW -> SurfaceHolder::class.java
                    OutputKind.MEDIA_CODEC -> {
                        if (Build.VERSION.SDK_INT < 35) {
                            AbortSignal.illegalState("OutputType.MEDIA_CODEC requires API 35 or higher.")
                            return null
                        }
                        MediaCodec::class.java
                    }

                    OutputKind.MEDIA_RECORDER -> {
                        if (Build.VERSION.SDK_INT < 35) {
                            AbortSignal.illegalState("OutputType.MEDIA_RECORDER requires API 35 or higher.")
                            return null
                        }
                        MediaRecorder::class.java
                    }

                    else -> {
                        // IMAGE_READER below API 35 also lands here, because the first branch
                        // needs API 35.
                        Failures.illegalValue(outputType, "Unsupported OutputType: ")
                        return null
                    }
                }
                OutputConfigApi26.createDeferred(type, size)
            }
            // Below API 26 isShared is ignored without a log.
            if (isShared) {
                if (Build.VERSION.SDK_INT >= 26) {
                    PlatformCompat.enableSurfaceSharing(builder)
                }
            }
            if (physicalCameraId != null) {
                // setPhysicalCameraId() was added in API 28
                if (Build.VERSION.SDK_INT >= 28) {
                    OutputConfigApi28.setPhysicalCameraId(builder, physicalCameraId)
                } else {
                    error(
                        "physicalCameraId is not supported on API " +
                            "${Build.VERSION.SDK_INT} (requires API 28)"
                    )
                }
            }
            if (mf != null) {
                // setMirrorMode() was added in API 33
                if (Build.VERSION.SDK_INT >= 33) {
                    builder.setMirrorMode(mf.value.toInt())
                } else {
                    // Only a non-zero mirror value is logged on older APIs; 0 passes silently.
                    if (mf.value != 0.toByte()) {
                        Log.w(
                            "CXCP",
                            "Cannot set mirrorMode to a non-default value on " +
                                "API ${Build.VERSION.SDK_INT}. This may result in unexpected behavior. " +
                                "Requested ${MirrorSetting(mf.value)}"
                        )
                    }
                }
            }
            if (lf != null) {
                // setDynamicRangeProfile() was added in API 33
                if (Build.VERSION.SDK_INT >= 33) {
                    builder.setDynamicRangeProfile(lf.value)
                } else {
                    // As the log text says, 1L is treated as the default profile, so only other
                    // values are logged below API 33.
                    if (lf.value != 1L) {
                        Log.w(
                            "CXCP",
                            "Cannot set dynamicRangeProfile to a non-default value on " +
                                "API ${Build.VERSION.SDK_INT}. This may result in unexpected behavior. " +
                                "Requested ${DynamicRangeSetting(lf.value)}"
                        )
                    }
                }
            }
            // Below API 33 the stream use case is dropped with no log, unlike mirror mode and
            // dynamic range.
            if (nf != null) {
                // setStreamUseCase() was added in API 33
                if (Build.VERSION.SDK_INT >= 33) {
                    builder.setStreamUseCase(nf.value)
                }
            }
            if (list.isNotEmpty()) {
                if (Build.VERSION.SDK_INT >= 31) {
                    for (mode in list) {
                        // Each Long is narrowed with toInt, so its high 32 bits are discarded.
                        builder.addSensorPixelModeUsed(mode.toInt())
                    }
                } else {
                    Log.w(
                        "CXCP",
                        "Cannot add sensorPixelModeUsed value on API ${Build.VERSION.SDK_INT}. " +
                            "This may result in unexpected behavior. Requested $list"
                    )
                }
            }
            // Runs after every option is applied, on API 28+ only.
            if (Build.VERSION.SDK_INT >= 28) {
                OutputConfigApi28.prepare(builder)
            }
            return OutputConfigurationWrapper(builder)
        }
    }

    /**
     * Rejects every candidate.
     */
    override fun accepts(candidate: Candidate): Boolean {
        return false
    }

    /**
     * Frame, message, event, collect and frame-state callbacks do nothing.
     */
    override fun onFrameData(data: FrameData): Unit = Unit

    override fun onMessage(message: String) = Unit

    override fun onEvent(event: SessionEvent) = Unit

    override fun collect(source: CollectionSource, list: ArrayList<Any?>): Unit = Unit

    override fun onFrameState(state: FrameState) = Unit

    override fun neighborsOf(item: Any?): Iterable<*> {
        // A null item yields an empty list; a non-null item that is not a GraphNode throws
        // ClassCastException from the cast.
        return (item as GraphNode?)?.children() ?: emptyList<Any?>()
    }

    override fun b(path: kotlinx.io.files.c): kotlinx.io.files.c {
        val file: File = path.a
        // An existing path is replaced by its canonical form, which resolves "." and ".." segments
        // and symbolic links; a missing one throws FileNotFoundException with its absolute path.
        return if (file.exists()) {
            kotlinx.io.files.c(file.canonicalFile)
        } else {
            throw FileNotFoundException(file.absolutePath)
        }
    }

    override fun computeMetrics(wrapper: ContextWrapper, densityProvider: DensityProvider): WindowMetricsInfo? {
        // Unwrap down to an Activity or InputMethodService; if none is found,
        // fall back to the context that was passed in.
        var baseContext: Context = wrapper
        // An Activity stops the walk at once. An Application is itself a ContextWrapper, so the
        // walk goes past it to its base; if that base is not a ContextWrapper, baseContext reverts
        // to the Application that was passed in.
        while (true) {
            if (baseContext !is ContextWrapper) {
                baseContext = wrapper
                break
            }
            if (baseContext is Activity || baseContext is InputMethodService) {
                break
            }
            // A null base context ends the walk at the current wrapper.
            val next: Context = baseContext.baseContext ?: break
            baseContext = next
        }

        return if (baseContext is Activity) {
            val sdk = Build.VERSION.SDK_INT
            // The bounds strategy is chosen by API level: 30+, 29, 28, then a base strategy for
            // anything older.
            val strategy = if (sdk >= 30) {
                BoundsStrategyApi30.INSTANCE
            } else if (sdk >= 29) {
                LegacyBoundsStrategy.api29
            } else if (sdk >= 28) {
                LegacyBoundsStrategy.api28
            } else {
                LegacyBoundsStrategy.base
            }
            val bounds: Rect = strategy.currentBounds(baseContext)
            WindowMetricsInfo(WindowBounds(bounds), densityProvider.density(baseContext))
        } else if (baseContext is InputMethodService || baseContext is Application) {
            // For non-activity contexts, the bounds are the default display's real size with the
            // origin at 0,0, and the density is taken from the original wrapper rather than the
            // unwrapped context.
            val wm = wrapper.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display: Display = wm.getDefaultDisplay()
            val realSize = Point()
            display.getRealSize(realSize)
            val bounds = Rect(0, 0, realSize.x, realSize.y)
            WindowMetricsInfo(bounds, densityProvider.density(wrapper))
        } else {
            // Any other context signals an illegal argument, then null is returned.
            AbortSignal.illegalArgument("Must provide a UiContext or Application Context")
            null
        }
    }

    /**
     * Ending has no effect.
     */
    override fun end(): Unit = Unit
}
