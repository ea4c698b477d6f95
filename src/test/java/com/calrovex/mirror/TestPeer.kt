package com.calrovex.mirror

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.snapshots.Snapshot
import com.calrovex.mirror.model.CommandType
import com.calrovex.mirror.model.DeviceRole
import com.calrovex.mirror.model.DeviceStatus
import com.calrovex.mirror.model.RemoteCommand
import io.ktor.http.ContentType
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.respondBytesWriter
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.utils.io.writeFully
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** A JPEG of one solid colour, as a camera frame. */
fun jpegFrame(color: Int = Color.RED): ByteArray {
    val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
}

/**
 * Destroys the activity, then runs what Compose still has queued on the main thread: Robolectric
 * drops it between tests, which would leave Compose's dispatcher waiting in the next test.
 */
fun ActivityController<*>.close() {
    pause().stop().destroy()
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
}

/** Waits in real time for [condition], running the main looper and its clock meanwhile. */
fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        Snapshot.sendApplyNotifications()
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/**
 * A small Esclavo peer on this machine: records the commands it receives on /ws, answers
 * STATUS_REQUEST with [status], and streams [frame] on /ws/stream (when [wsStream]) and /stream.
 */
class TestPeer(port: Int = 0, private val wsStream: Boolean = true) : AutoCloseable {
    val received = CopyOnWriteArrayList<RemoteCommand>()
    val frame = jpegFrame()
    @Volatile
    var status = DeviceStatus(deviceId = "peer", deviceName = "Peer phone", role = DeviceRole.ESCLAVO)

    private val server = embeddedServer(CIO, port = port, host = "127.0.0.1") {
        install(WebSockets)
        routing {
            webSocket("/ws") {
                for (incomingFrame in incoming) {
                    val command = (incomingFrame as? Frame.Text)?.let { RemoteCommand.fromJson(it.readText()) } ?: continue
                    received += command
                    if (command.type == CommandType.STATUS_REQUEST) {
                        val response = RemoteCommand(type = CommandType.STATUS_RESPONSE, senderRole = DeviceRole.ESCLAVO, status = status)
                        send(Frame.Text(response.toJson()))
                    }
                }
            }
            if (wsStream) {
                webSocket("/ws/stream") {
                    send(Frame.Binary(true, frame))
                    awaitCancellation()
                }
            }
            get("/stream") {
                call.respondBytesWriter(ContentType.parse("multipart/x-mixed-replace; boundary=frame")) {
                    writeFully("--frame\r\nContent-Type: image/jpeg\r\n\r\n".toByteArray())
                    writeFully(frame)
                    writeFully("\r\n".toByteArray())
                    flush()
                    awaitCancellation()
                }
            }
        }
    }.start(wait = false)

    val port: Int = runBlocking { server.engine.resolvedConnectors().first().port }

    fun types() = received.map { it.type }

    override fun close() = server.stop(0, 1000)
}
