/*
 * Runs EsclavoViewModel against a real MaestroClient on localhost, with PhoneCamera supplying the
 * cameras, storage and encoder. It checks each Maestro command on both sides. The server and
 * camera start first, and the client connects only after CameraX reports an open camera. The test
 * then checks streamed frames, torch, zoom (a valid ratio, then an invalid one), the camera
 * switch, recording to an .mp4 in the app's movies directory, and disconnection. The finally block
 * stops the view model even when an assertion fails, and the last assertion checks the stopped
 * state.
 */
package com.calrovex.mirror.ui.esclavo

import android.graphics.Color
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.camera.core.CameraState
import androidx.camera.lifecycle.ProcessCameraProvider
import com.calrovex.mirror.client.MaestroClient
import com.calrovex.mirror.client.MaestroConnectionState
import com.calrovex.mirror.model.CommandType
import com.calrovex.mirror.model.RemoteCommand
import com.calrovex.mirror.stubs.PhoneCamera
import com.calrovex.mirror.waitFor
import org.junit.After
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EsclavoViewModelTest {
    private val client = MaestroClient()

    @After
    fun tearDown() = client.close()

    @Test
    fun maestroControlsTheEsclavoCamera() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The activity serves as the context whose camera service receives the back and front
        // cameras.
        PhoneCamera.install(activity)
        val esclavo = EsclavoViewModel(activity)
        esclavo.startServer()
        esclavo.startCamera(activity)
        try {
            assertEquals("Running", esclavo.uiState.value.serverState)
            val provider = ProcessCameraProvider.getInstance(activity)
            // Waits for the provider future to complete and for some camera to reach OPEN, so
            // frames flow before the client connects.
            waitFor { provider.isDone && provider.get().availableCameraInfos.any { it.cameraState.value?.type == CameraState.Type.OPEN } }
            // The port is read from the UI state rather than assumed.
            client.connect("127.0.0.1", esclavo.uiState.value.port)
            // Waits for both ends: the client has a status, and the view model reports CONNECTED.
            waitFor { client.deviceStatus.value != null && esclavo.uiState.value.connectionState == ConnectionState.CONNECTED }
            assertEquals(MaestroConnectionState.CONNECTED, client.connectionState.value)
            assertEquals(1, esclavo.uiState.value.connectedClientsCount)
            assertEquals("BACK", client.deviceStatus.value?.activeCamera)

            // The camera's picture, analysed and compressed, reaches the Maestro on /ws/stream.
            waitFor { client.latestFrameBitmap.value != null }
            val picture = client.latestFrameBitmap.value!!
            // The centre pixel must lie within 6 per channel of either frame colour, since the
            // picture is compressed and alternates colour. For example, (33, 88, 203) matches
            // rgb(30, 90, 200).
            val pixel = picture.getPixel(picture.width / 2, picture.height / 2)
            assertTrue(PhoneCamera.FRAME_COLORS.any { color ->
                listOf(Color::red, Color::green, Color::blue).all { abs(it(color) - it(pixel)) <= 6 }
            })

            client.toggleTorch()
            waitFor { client.deviceStatus.value?.isTorchOn == true }

            client.setZoomRatio(2.5f)
            waitFor { esclavo.uiState.value.zoomRatio == 2.5f }
            client.sendCommand(RemoteCommand(type = CommandType.ZOOM_SET, payload = "wide"))
            // A non-numeric payload comes back as lastError, and the next assertion shows the
            // ratio of 2.5 is kept.
            waitFor { client.deviceStatus.value?.lastError == "Invalid zoom ratio: wide" }
            assertEquals(2.5f, esclavo.uiState.value.zoomRatio)

            client.switchCamera()
            waitFor { client.deviceStatus.value?.activeCamera == "FRONT" }

            client.startRecording()
            // More than 300 ms of recording lets a few frames reach the encoder at the camera's
            // 100 ms period before stopping.
            waitFor { client.deviceStatus.value?.isRecording == true && esclavo.uiState.value.recordingDurationMillis > 300 }
            // While recording, the connection state is RECORDING rather than CONNECTED.
            assertEquals(ConnectionState.RECORDING, esclavo.uiState.value.connectionState)
            client.stopRecording()
            waitFor { client.deviceStatus.value?.isRecording == false }
            val recordings = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
            // Polled rather than checked once, so the test does not rely on the file being
            // complete when the stopped status arrives.
            waitFor { recordings.listFiles().orEmpty().any { it.name.endsWith(".mp4") && it.length() > 0 } }

            client.disconnect()
            waitFor { esclavo.uiState.value.connectionState == ConnectionState.WAITING_FOR_MAESTRO }
            assertEquals(0, esclavo.uiState.value.connectedClientsCount)
        } finally {
            esclavo.stop()
        }
        assertEquals("Stopped", esclavo.uiState.value.serverState)
    }
}
