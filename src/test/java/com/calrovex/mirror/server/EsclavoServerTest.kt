/*
 * Runs a real EsclavoServer on a fixed port, with a fake camera feeding it JPEGs. A MaestroClient
 * and a raw HTTP client then check that frames, status and commands flow both ways. The command
 * handler records each type and throws on TORCH_TOGGLE. tearDown stops the camera, then the
 * client, then the server.
 */
package com.calrovex.mirror.server

import com.calrovex.mirror.client.MaestroClient
import com.calrovex.mirror.jpegFrame
import com.calrovex.mirror.model.CommandType
import com.calrovex.mirror.model.DeviceRole
import com.calrovex.mirror.model.DeviceStatus
import com.calrovex.mirror.waitFor
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.contentType
import io.ktor.utils.io.readAvailable
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EsclavoServerTest {
    /**
     * With no collector, emitted frames are dropped. With a slow collector, one frame waits in the
     * buffer before emit suspends.
     */
    private val frames = MutableSharedFlow<ByteArray>(extraBufferCapacity = 1)
    private val handled = CopyOnWriteArrayList<CommandType>()
    private val server = EsclavoServer(PORT, frames) { command ->
        handled += command.type
        // The throw simulates a phone without a flash. The test still expects SWITCH_CAMERA to be
        // handled after it.
        if (command.type == CommandType.TORCH_TOGGLE) throw IllegalStateException("No flash unit")
    }
    private val client = MaestroClient()
    /**
     * The camera loop runs on IO with its own scope, so it keeps emitting while the test thread
     * blocks in waitFor.
     */
    private val camera = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val frame = jpegFrame()

    @After
    fun tearDown() {
        camera.cancel()
        client.close()
        server.stop()
    }

    @Test
    fun streamsFramesOnBothEndpointsAndAnswersCommands() = runBlocking {
        server.start()
        // Emits a frame every 50ms until tearDown cancels the scope.
        camera.launch {
            while (isActive) {
                frames.emit(frame)
                delay(50)
            }
        }
        // This is sent before any Maestro has connected; the wait below still expects a status to
        // reach the client.
        server.broadcastStatus(DeviceStatus(deviceId = "e", deviceName = "Esclavo phone", role = DeviceRole.ESCLAVO))
        client.connect("127.0.0.1", PORT)
        waitFor { client.latestFrameBitmap.value != null && client.deviceStatus.value != null }
        // The one MaestroClient counts as one Maestro.
        assertEquals(1, server.maestros.value)

        client.toggleTorch()
        client.switchCamera()
        // toSet ignores order and repeats, so it only matters that both types arrived.
        waitFor { handled.toSet() == setOf(CommandType.TORCH_TOGGLE, CommandType.SWITCH_CAMERA) }

        val mjpeg = ByteArrayOutputStream()
        MaestroClient.createDefaultHttpClient().use { http ->
            http.prepareGet("http://127.0.0.1:$PORT/stream").execute { response ->
                assertEquals("multipart/x-mixed-replace", response.contentType()?.withoutParameters().toString())
                val channel = response.bodyAsChannel()
                val buffer = ByteArray(4096)
                // Reads until at least two frames' worth of bytes have arrived, so one whole frame
                // should lie somewhere in the multipart body.
                while (mjpeg.size() < 2 * frame.size) {
                    mjpeg.write(buffer, 0, channel.readAvailable(buffer, 0, buffer.size))
                }
            }
        }
        // ISO_8859_1 maps each byte to exactly one char, so a string search finds the frame's
        // exact bytes.
        assertTrue(String(mjpeg.toByteArray(), Charsets.ISO_8859_1).contains(String(frame, Charsets.ISO_8859_1)))

        client.disconnect()
        // Both counters must fall back to zero once the client has gone.
        waitFor { server.clients.value == 0 && server.maestros.value == 0 }
    }

    private companion object {
        /**
         * A fixed port, so 8090 must be free on the machine running the test.
         */
        const val PORT = 8090
    }
}
