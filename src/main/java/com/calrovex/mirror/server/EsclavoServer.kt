/*
 * Runs an embedded Ktor CIO server with WebSockets, and every stream route collects the frames
 * flow on its own for as long as its client stays. Each /ws socket joins controlSessions for its
 * lifetime and also joins maestroSessions between CONNECT and DISCONNECT. updateCounts copies the
 * sizes of both sets into the two StateFlows after each change. broadcastStatus stores the latest
 * DeviceStatus, which STATUS_REQUEST replies and ERROR_REPORT messages reuse. Nothing is served
 * until start runs; stop clears both sets and drops the counts to zero.
 */
package com.calrovex.mirror.server

import com.calrovex.mirror.model.CommandType
import com.calrovex.mirror.model.DeviceRole
import com.calrovex.mirror.model.DeviceStatus
import com.calrovex.mirror.model.RemoteCommand
import io.ktor.http.ContentType
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.respondBytesWriter
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.utils.io.writeFully
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The Esclavo's server, the peer of MaestroClient. `/ws` carries RemoteCommands both ways,
 * `/ws/stream` sends each camera frame as one binary JPEG frame, `/stream` sends the same frames
 * as an MJPEG (multipart/x-mixed-replace) response.
 *
 * CONNECT, DISCONNECT and STATUS_REQUEST are answered here; every other command goes to
 * [onCommand], and one that throws is answered with an ERROR_REPORT carrying its message.
 */
class EsclavoServer(
    private val port: Int,
    private val frames: Flow<ByteArray>,
    private val onCommand: suspend (RemoteCommand) -> Unit,
) {
    /**
     * Null while not running; start returns early when it is set, so a second start does nothing
     * until stop clears it.
     */
    private var server: EmbeddedServer<*, *>? = null
    /**
     * Every open /ws session; broadcastStatus sends to each of these.
     */
    private val controlSessions = ConcurrentHashMap.newKeySet<DefaultWebSocketServerSession>()
    /**
     * Sessions that sent CONNECT without a later DISCONNECT; because it is a set, a session that
     * sends CONNECT twice is still counted once.
     */
    private val maestroSessions = ConcurrentHashMap.newKeySet<DefaultWebSocketServerSession>()
    /**
     * Volatile because broadcastStatus writes it and the session coroutines read it when they
     * answer STATUS_REQUEST or build an ERROR_REPORT.
     */
    @Volatile
    private var status: DeviceStatus? = null

    private val _clients = MutableStateFlow(0)
    /** Open control connections. */
    val clients: StateFlow<Int> = _clients.asStateFlow()

    private val _maestros = MutableStateFlow(0)
    /** Control connections that sent CONNECT and have not left. */
    val maestros: StateFlow<Int> = _maestros.asStateFlow()

    /** Starts listening; throws when the port can't be bound. */
    fun start() {
        if (server != null) return
        server = embeddedServer(CIO, port = port) {
            install(WebSockets)
            routing {
                webSocket("/ws") { control() }
                webSocket("/ws/stream") {
                    // Each JPEG goes out as one final binary frame; anything the client sends on
                    // this socket is not read.
                    frames.collect { send(Frame.Binary(true, it)) }
                }
                get("/stream") {
                    // The response stays open while the flow runs; each part starts with the
                    // boundary line and its own Content-Type and Content-Length headers, then the
                    // JPEG bytes and a CRLF.
                    call.respondBytesWriter(ContentType.parse("multipart/x-mixed-replace; boundary=$BOUNDARY")) {
                        frames.collect { jpeg ->
                            writeFully("--$BOUNDARY\r\nContent-Type: image/jpeg\r\nContent-Length: ${jpeg.size}\r\n\r\n".toByteArray())
                            writeFully(jpeg)
                            writeFully("\r\n".toByteArray())
                            // Flushing after each part pushes the frame out at once instead of
                            // waiting for the writer's buffer to fill.
                            flush()
                        }
                    }
                }
            }
        }.start(wait = false)
    }

    fun stop() {
        // Stops with no grace period and a 1000 ms timeout; the sets are cleared afterwards, so
        // the counts fall to zero.
        server?.stop(0, 1_000)
        server = null
        controlSessions.clear()
        maestroSessions.clear()
        updateCounts()
    }

    /** Keeps [newStatus] for STATUS_REQUEST and sends it to every control connection. */
    suspend fun broadcastStatus(newStatus: DeviceStatus) {
        status = newStatus
        // runCatching keeps one failing session from stopping the broadcast to the rest.
        controlSessions.forEach { session -> runCatching { session.sendStatus() } }
    }

    private suspend fun DefaultWebSocketServerSession.control() {
        controlSessions += this
        updateCounts()
        try {
            for (frame in incoming) {
                // Anything other than a text frame gives null here and is skipped.
                val command = (frame as? Frame.Text)?.let { RemoteCommand.fromJson(it.readText()) } ?: continue
                when (command.type) {
                    CommandType.CONNECT -> maestroSessions += this
                    CommandType.DISCONNECT -> maestroSessions -= this
                    CommandType.STATUS_REQUEST -> sendStatus()
                    else -> try {
                        onCommand(command)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        send(RemoteCommand(type = CommandType.ERROR_REPORT, senderRole = DeviceRole.ESCLAVO, payload = e.message ?: e.toString(), status = status))
                    }
                }
                // Counts are refreshed after every command, which keeps the maestros flow in step
                // with CONNECT and DISCONNECT.
                updateCounts()
            }
        } finally {
            // Runs however the loop ends, whether by a normal close or by an error, so a dropped
            // socket is left in neither set.
            controlSessions -= this
            maestroSessions -= this
            updateCounts()
        }
    }

    private suspend fun DefaultWebSocketServerSession.sendStatus() {
        // Sends nothing until broadcastStatus has stored a status.
        status?.let { send(RemoteCommand(type = CommandType.STATUS_RESPONSE, senderRole = DeviceRole.ESCLAVO, status = it)) }
    }

    private suspend fun DefaultWebSocketServerSession.send(command: RemoteCommand) = send(Frame.Text(command.toJson()))

    private fun updateCounts() {
        _clients.value = controlSessions.size
        _maestros.value = maestroSessions.size
    }

    private companion object {
        /**
         * Separates the MJPEG parts; it appears both in the Content-Type header and before each
         * part, so the two uses must match.
         */
        const val BOUNDARY = "mirrorframe"
    }
}
