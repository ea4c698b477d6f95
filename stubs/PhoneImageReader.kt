// Stand-in for the camera's YUV_420_888 image stream under Robolectric. Robolectric's native
// ImageReader takes only the RGBA buffers that a Canvas draws and has no ImageWriter to queue YUV
// buffers, so a YUV_420_888 reader (CameraX's analysis stream) gets its frames here, handed to it
// by the camera stand-in (PhoneCameraSession) and announced as the native side announces them.
// Every other reader, such as the encoder stand-in's RGBA one, runs on Robolectric's native code.
package com.calrovex.mirror.stubs

import android.graphics.ImageFormat
import android.media.Image
import android.media.ImageReader
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNativeImageReader
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector

@Implements(value = ImageReader::class, callNativeMethodsByDefault = true)
class PhoneImageReader : ShadowNativeImageReader() {
    private val frames = ArrayDeque<Image>()

    private val reader: ImageReader get() = ReflectionHelpers.getField(this, "realImageReader")

    private val takesCameraFrames get() = reader.imageFormat == ImageFormat.YUV_420_888

    /** Queues a frame of one colour, given as [y], [u] and [v], captured at [timestamp] nanoseconds. */
    fun deliver(y: Byte, u: Byte, v: Byte, timestamp: Long) {
        synchronized(frames) { frames.addLast(YuvFrame(reader.width, reader.height, timestamp, y, u, v)) }
        ReflectionHelpers.callStaticMethod<Unit>(
            ImageReader::class.java,
            "postEventFromNative",
            ReflectionHelpers.ClassParameter.from(Any::class.java, WeakReference(reader)),
        )
    }

    @Implementation
    fun acquireNextImage(): Image? =
        if (takesCameraFrames) synchronized(frames) { frames.removeFirstOrNull() } else real().acquireNextImage()

    @Implementation
    fun acquireLatestImage(): Image? =
        if (takesCameraFrames) {
            synchronized(frames) { frames.lastOrNull().also { frames.clear() } }
        } else {
            real().acquireLatestImage()
        }

    private fun real() = Reflector.reflector(RealImageReader::class.java, reader)

    @ForType(ImageReader::class)
    interface RealImageReader {
        @Direct
        fun acquireNextImage(): Image?

        @Direct
        fun acquireLatestImage(): Image?
    }
}

/** A YUV_420_888 frame of one colour: Y full size, U and V a quarter each, one byte a sample. */
private class YuvFrame(
    private val frameWidth: Int,
    private val frameHeight: Int,
    private val timestampNanos: Long,
    y: Byte,
    u: Byte,
    v: Byte,
) : Image() {
    private val planes = arrayOf<Plane>(
        SolidPlane(frameWidth, frameHeight, y),
        SolidPlane(frameWidth / 2, frameHeight / 2, u),
        SolidPlane(frameWidth / 2, frameHeight / 2, v),
    )

    init {
        mIsImageValid = true
    }

    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getWidth() = frameWidth
    override fun getHeight() = frameHeight
    override fun getTimestamp() = timestampNanos
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes() = planes

    override fun close() {
        mIsImageValid = false
    }

    private class SolidPlane(private val columns: Int, rows: Int, sample: Byte) : Plane() {
        private val samples = ByteBuffer.wrap(ByteArray(columns * rows) { sample })

        override fun getRowStride() = columns
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = samples
    }
}
