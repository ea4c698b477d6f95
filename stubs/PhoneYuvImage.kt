// Stand-in for the phone's JPEG compression of YUV images under Robolectric, which has no native
// code for YuvImage.compressToJpeg: the NV21 samples inside the rectangle are turned into ARGB
// pixels (JFIF's YCbCr to RGB) and a Bitmap of them is compressed to JPEG with native graphics.
package com.calrovex.mirror.stubs

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.OutputStream
import kotlin.math.roundToInt
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(value = YuvImage::class)
class PhoneYuvImage {
    @RealObject
    private lateinit var image: YuvImage

    @Implementation
    fun compressToJpeg(rectangle: Rect, quality: Int, stream: OutputStream): Boolean {
        if (image.yuvFormat != ImageFormat.NV21) return false
        val data = image.yuvData
        val (lumaStride, chromaStride) = image.strides
        val chromaStart = lumaStride * image.height
        val pixels = IntArray(rectangle.width() * rectangle.height())
        for (row in rectangle.top until rectangle.bottom) {
            for (column in rectangle.left until rectangle.right) {
                val y = data[row * lumaStride + column].toInt() and 0xFF
                val chroma = chromaStart + row / 2 * chromaStride + column / 2 * 2
                val v = (data[chroma].toInt() and 0xFF) - 128
                val u = (data[chroma + 1].toInt() and 0xFF) - 128
                pixels[(row - rectangle.top) * rectangle.width() + column - rectangle.left] = Color.rgb(
                    channel(y + 1.402 * v),
                    channel(y - 0.344136 * u - 0.714136 * v),
                    channel(y + 1.772 * u),
                )
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888)
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
    }

    private fun channel(value: Double) = value.roundToInt().coerceIn(0, 255)
}
