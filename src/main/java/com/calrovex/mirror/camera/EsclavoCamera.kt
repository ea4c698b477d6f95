package com.calrovex.mirror.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.concurrent.futures.await
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The Esclavo's camera through CameraX: analysis frames as JPEG, video recording to a file, torch,
 * zoom and the choice of lens. Its calls run on the main thread.
 */
class EsclavoCamera(private val context: Context) {
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private val _jpegFrames = MutableSharedFlow<ByteArray>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /** Each analysed frame as a JPEG. */
    val jpegFrames: SharedFlow<ByteArray> = _jpegFrames.asSharedFlow()

    private val analysis = ImageAnalysis.Builder()
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        .build()
        .also { useCase -> useCase.setAnalyzer(analysisExecutor) { image -> image.use { it.toJpeg()?.let(_jpegFrames::tryEmit) } } }
    private val videoCapture = VideoCapture.withOutput(Recorder.Builder().build())
    private var provider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var recording: Recording? = null

    private fun requireCamera() = camera ?: throw IllegalStateException("No camera")

    /** Binds the lens facing [lensFacing] (a CameraSelector.LENS_FACING_ value) to [owner]. */
    suspend fun bind(owner: LifecycleOwner, lensFacing: Int) {
        val cameraProvider = provider ?: ProcessCameraProvider.awaitInstance(context).also { provider = it }
        cameraProvider.unbindAll()
        camera = null
        val selector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        camera = cameraProvider.bindToLifecycle(owner, selector, analysis, videoCapture)
    }

    fun unbind() {
        recording?.stop()
        recording = null
        provider?.unbindAll()
        camera = null
    }

    suspend fun enableTorch(on: Boolean) {
        requireCamera().cameraControl.enableTorch(on).await()
    }

    /** Fails for a ratio outside the camera's range. */
    suspend fun setZoomRatio(ratio: Float) {
        requireCamera().cameraControl.setZoomRatio(ratio).await()
    }

    /** Records to [file], with sound when [withAudio]; [onEvent] gets the recording's events. */
    @SuppressLint("MissingPermission")
    fun startRecording(file: File, withAudio: Boolean, onEvent: (VideoRecordEvent) -> Unit) {
        requireCamera()
        val pending = videoCapture.output.prepareRecording(context, FileOutputOptions.Builder(file).build())
        if (withAudio) pending.withAudioEnabled()
        recording = pending.start(ContextCompat.getMainExecutor(context), onEvent)
    }

    fun stopRecording() {
        val current = recording ?: throw IllegalStateException("Not recording")
        current.stop()
        recording = null
    }

    fun close() {
        unbind()
        analysisExecutor.shutdown()
    }
}

/** The YUV_420_888 image as NV21, compressed to JPEG; null when it can't be compressed. */
private fun ImageProxy.toJpeg(): ByteArray? {
    val nv21 = ByteArray(width * height * 3 / 2)
    val chromaOffset = width * height
    planes[0].copyTo(nv21, 0, 1, width, height)
    planes[2].copyTo(nv21, chromaOffset, 2, width / 2, height / 2)
    planes[1].copyTo(nv21, chromaOffset + 1, 2, width / 2, height / 2)
    val jpeg = ByteArrayOutputStream()
    val compressed = YuvImage(nv21, ImageFormat.NV21, width, height, null)
        .compressToJpeg(Rect(0, 0, width, height), JPEG_QUALITY, jpeg)
    return if (compressed) jpeg.toByteArray() else null
}

/** Copies a [columns] x [rows] plane into [target] from [offset], one sample every [step] bytes. */
private fun ImageProxy.PlaneProxy.copyTo(target: ByteArray, offset: Int, step: Int, columns: Int, rows: Int) {
    for (row in 0 until rows) {
        for (column in 0 until columns) {
            target[offset + (row * columns + column) * step] = buffer.get(row * rowStride + column * pixelStride)
        }
    }
}

private const val JPEG_QUALITY = 70
