// Stand-in for the phone's camera under Robolectric: Robolectric's camera service gets a back and
// a front camera with what CameraX reads, the phone gets free storage and a video encoder (see
// PhoneEncoder), and each capture session's repeating request is served as a camera serves it: a
// frame of one colour into each target surface (the encoder's, CameraX's YUV analysis reader through
// PhoneImageReader, any other by drawing on it) and a capture result for each.
package com.calrovex.mirror.stubs

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.media.ImageReader
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.util.Range
import android.util.Size
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.TotalCaptureResultBuilder
import org.robolectric.util.ReflectionHelpers

object PhoneCamera {
    val SIZE = Size(320, 240)
    /** The picture's colours: it changes from one to the other every second. */
    val FRAME_COLORS = listOf(Color.rgb(30, 90, 200), Color.rgb(40, 160, 60))

    /** Gives Robolectric's camera service a back camera "0" and a front camera "1". */
    fun install(context: Context) {
        val manager = Shadow.extract<ShadowCameraManager>(context.getSystemService(CameraManager::class.java))
        manager.addCamera("0", characteristics(CameraMetadata.LENS_FACING_BACK))
        manager.addCamera("1", characteristics(CameraMetadata.LENS_FACING_FRONT))
        // 2 GB free: the Recorder refuses to start below 50 MB.
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
        ShadowMediaCodec.addEncoder(
            MediaFormat.MIMETYPE_VIDEO_AVC,
            ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES) { input, output -> output.put(input) },
        )
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder()
                .setName(AVC_ENCODER)
                .setIsEncoder(true)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, SIZE.width, SIZE.height))
                        .setIsEncoder(true)
                        .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                        .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel().apply {
                            profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
                            level = MediaCodecInfo.CodecProfileLevel.AVCLevel31
                        }))
                        .build(),
                )
                .build(),
        )
    }

    private const val AVC_ENCODER = "stub.video.avc.encoder"
    /** One RGBA frame. */
    val FRAME_BYTES = SIZE.width * SIZE.height * 4

    private fun characteristics(facing: Int) = ShadowCameraCharacteristics.newCameraCharacteristics().also {
        val shadow = Shadow.extract<ShadowCameraCharacteristics>(it)
        shadow.set(CameraCharacteristics.LENS_FACING, facing)
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadow.set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraMetadata.SENSOR_INFO_TIMESTAMP_SOURCE_UNKNOWN)
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraMetadata.LENS_FACING_BACK)
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, SIZE.width, SIZE.height))
        shadow.set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, Range(1f, 4f))
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
        shadow.set(
            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder()
                // The builder takes the HAL's internal formats: YUV_420_888, PRIVATE, BLOB (JPEG).
                .addOutputSize(0x23, SIZE)
                .addOutputSize(0x22, SIZE)
                .addOutputSize(0x21, SIZE)
                .build(),
        )
    }
}

/** Serves each capture session's repeating request at about ten frames a second. */
@Implements(value = CameraCaptureSessionImpl::class, isInAndroidSdk = false)
class PhoneCameraSession : ShadowCameraCaptureSessionImpl() {
    @RealObject
    private lateinit var session: CameraCaptureSessionImpl
    private var repeating: ScheduledFuture<*>? = null
    private var frameNumber = 0L

    @Implementation
    override fun setSingleRepeatingRequest(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback): Int {
        repeating?.cancel(false)
        repeating = SENSOR.scheduleWithFixedDelay({ capture(request, executor, callback) }, 0, 100, TimeUnit.MILLISECONDS)
        return 1
    }

    @Implementation
    override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback, handler: Handler?): Int =
        setSingleRepeatingRequest(request, handler.executor(), callback)

    @Implementation
    override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback, handler: Handler?): Int =
        captureSingleRequest(request, handler.executor(), callback)

    private fun Handler?.executor() = Executor { command -> this?.post(command) ?: command.run() }

    @Implementation
    override fun captureSingleRequest(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback): Int {
        SENSOR.execute { capture(request, executor, callback) }
        return 1
    }

    @Implementation
    override fun close() {
        repeating?.cancel(false)
        super.close()
    }

    private fun capture(request: CaptureRequest, executor: Executor, callback: CameraCaptureSession.CaptureCallback) {
        val frame = frameNumber++
        // Uptime in real time: Robolectric's SystemClock stands still unless its looper is run.
        val timestamp = System.nanoTime()
        // The picture changes colour every second, so that a viewer sees it live.
        val color = PhoneCamera.FRAME_COLORS[(frame / 10 % 2).toInt()]
        request.targets.forEach { surface ->
            if (PhoneEncoder.encodeFrame(surface, color, timestamp)) return@forEach
            val reader = ReflectionHelpers.callInstanceMethod<ImageReader?>(Shadow.extract(surface), "getContainerImageReader")
            if (reader?.imageFormat == ImageFormat.YUV_420_888) {
                Shadow.extract<PhoneImageReader>(reader).deliver(color.luma(), color.blueDifference(), color.redDifference(), timestamp)
            } else {
                val canvas = surface.lockCanvas(null)
                canvas.drawColor(color)
                surface.unlockCanvasAndPost(canvas)
            }
        }
        val result = TotalCaptureResultBuilder.newBuilder()
            .set(CaptureResult.SENSOR_TIMESTAMP, timestamp)
            .set(CaptureResult.FLASH_MODE, request.get(CaptureRequest.FLASH_MODE) ?: CameraMetadata.FLASH_MODE_OFF)
            .set(CaptureResult.CONTROL_ZOOM_RATIO, request.get(CaptureRequest.CONTROL_ZOOM_RATIO) ?: 1f)
            .set(CaptureResult.CONTROL_AE_STATE, CameraMetadata.CONTROL_AE_STATE_CONVERGED)
            .set(CaptureResult.CONTROL_AF_STATE, CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED)
            .set(CaptureResult.CONTROL_AWB_STATE, CameraMetadata.CONTROL_AWB_STATE_CONVERGED)
            .build()
        // The builder leaves out the request that a result answers; CameraX reads it.
        ReflectionHelpers.setField(result, "mRequest", request)
        executor.execute {
            callback.onCaptureStarted(session, request, timestamp, frame)
            callback.onCaptureCompleted(session, request, result)
        }
    }

    private companion object {
        val SENSOR = Executors.newSingleThreadScheduledExecutor()

        // The colour as Y, U (Cb) and V (Cr), as JFIF defines them.
        fun Int.luma() = sample(0.299 * Color.red(this) + 0.587 * Color.green(this) + 0.114 * Color.blue(this))
        fun Int.blueDifference() = sample(128 - 0.168736 * Color.red(this) - 0.331264 * Color.green(this) + 0.5 * Color.blue(this))
        fun Int.redDifference() = sample(128 + 0.5 * Color.red(this) - 0.418688 * Color.green(this) - 0.081312 * Color.blue(this))
        fun sample(value: Double) = value.roundToInt().coerceIn(0, 255).toByte()
    }
}
