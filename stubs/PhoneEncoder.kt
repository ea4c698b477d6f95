// Stand-in for the phone's hardware video encoder under Robolectric. Robolectric's MediaCodec
// encodes only byte buffers and has no input surface; here a persistent input surface is made
// valid by an ImageReader's native surface, and each frame that the camera stand-in sends there is
// queued to the encoder that uses it, whose output is the frame's RGBA pixels as they came (no
// compression), one key frame each.
package com.calrovex.mirror.stubs

import android.graphics.Color
import android.graphics.PixelFormat
import android.media.ImageReader
import android.media.MediaCodec
import android.view.Surface
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.util.ReflectionHelpers

@Implements(value = MediaCodec::class)
class PhoneEncoder : ShadowMediaCodec() {
    @RealObject
    private lateinit var codec: MediaCodec
    private var lastPresentationTimeUs = 0L

    @Implementation
    fun native_setInputSurface(surface: Surface) {
        INPUTS[surface] = this
    }

    @Implementation
    fun signalEndOfInputStream() {
        queue(ByteArray(0), lastPresentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }

    private fun encode(frame: ByteArray, presentationTimeUs: Long) {
        lastPresentationTimeUs = presentationTimeUs
        queue(frame, presentationTimeUs, MediaCodec.BUFFER_FLAG_KEY_FRAME)
    }

    private fun queue(data: ByteArray, presentationTimeUs: Long, flags: Int) = synchronized(this) {
        // In callback mode the codec has offered these input buffers; a surface encoder's user
        // leaves them, so the frames go in through them.
        val offered = ReflectionHelpers.getField<MutableList<Int>>(this, "inputBuffersPendingQueuing")
        val index = synchronized(offered) { offered.firstOrNull() } ?: return
        codec.getInputBuffer(index)!!.put(data)
        codec.queueInputBuffer(index, 0, data.size, presentationTimeUs, flags)
    }

    companion object {
        private val INPUTS = ConcurrentHashMap<Surface, PhoneEncoder>()

        private val READERS = ConcurrentHashMap<Surface, ImageReader>()

        /**
         * Hands a frame of one [color] to the encoder whose input [surface] is; false when it is no
         * encoder's input.
         */
        fun encodeFrame(surface: Surface, color: Int, timestampNanos: Long): Boolean {
            val encoder = INPUTS[surface] ?: return false
            val pixel = byteArrayOf(Color.red(color).toByte(), Color.green(color).toByte(), Color.blue(color).toByte(), -1)
            val frame = ByteArray(PhoneCamera.FRAME_BYTES) { pixel[it % 4] }
            encoder.encode(frame, timestampNanos / 1000)
            return true
        }

        @JvmStatic
        @Implementation
        fun native_createPersistentInputSurface(): Surface {
            @Suppress("UNCHECKED_CAST")
            val surface = ReflectionHelpers.callConstructor(Class.forName("android.media.MediaCodec\$PersistentSurface") as Class<Surface>)
            val reader = ImageReader.newInstance(PhoneCamera.SIZE.width, PhoneCamera.SIZE.height, PixelFormat.RGBA_8888, 2)
            ReflectionHelpers.callInstanceMethod<Unit>(surface, "transferFrom", ReflectionHelpers.ClassParameter.from(Surface::class.java, reader.surface))
            READERS[surface] = reader
            return surface
        }

        @JvmStatic
        @Implementation
        fun native_releasePersistentInputSurface(surface: Surface) {
            INPUTS.remove(surface)
            READERS.remove(surface)?.close()
        }
    }
}
