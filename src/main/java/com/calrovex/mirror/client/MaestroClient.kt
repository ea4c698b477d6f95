/*
 * Connects to a remote device over Ktor WebSockets, sends it commands, and exposes connection
 * state, last reported device status, latest video frame, errors and target IP as StateFlows.
 * connect() launches a control coroutine that opens "/ws", sends CONNECT and STATUS_REQUEST,
 * starts a stream coroutine, then reads text frames for status updates. The stream coroutine
 * decodes binary JPEG frames from "/ws/stream", or falls back to scanning an HTTP MJPEG body for
 * JPEG markers. Both jobs share one IO scope with a SupervisorJob; disconnect() cancels them and
 * resets state, and close() also shuts the HTTP client and the scope.
 */
package com.calrovex.mirror.client

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.calrovex.mirror.model.CommandType
import com.calrovex.mirror.model.DeviceRole
import com.calrovex.mirror.model.DeviceStatus
import com.calrovex.mirror.model.RemoteCommand
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.readText
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MaestroClient(
    private val httpClient: HttpClient = createDefaultHttpClient()
) {
    companion object {
        /**
         * Builds a CIO engine client with the WebSockets plugin, which pings each open session
         * every 15 seconds.
         */
        fun createDefaultHttpClient(): HttpClient {
            return HttpClient(CIO) {
                install(WebSockets) {
                    pingIntervalMillis = 15_000
                }
            }
        }
    }

    /**
     * The SupervisorJob keeps a failing control, stream or send coroutine from cancelling its
     * siblings or the scope; only close() cancels the scope itself.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val _connectionState = MutableStateFlow(MaestroConnectionState.DISCONNECTED)
    val connectionState: StateFlow<MaestroConnectionState> = _connectionState.asStateFlow()

    private val _deviceStatus = MutableStateFlow<DeviceStatus?>(null)
    val deviceStatus: StateFlow<DeviceStatus?> = _deviceStatus.asStateFlow()

    /**
     * Replaced by each frame decoded on either stream path and reset to null by disconnect().
     */
    private val _latestFrameBitmap = MutableStateFlow<Bitmap?>(null)
    val latestFrameBitmap: StateFlow<Bitmap?> = _latestFrameBitmap.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    /**
     * Set on each accepted connect() call; disconnect() does not clear it.
     */
    private val _targetIpAddress = MutableStateFlow<String?>(null)
    val targetIpAddress: StateFlow<String?> = _targetIpAddress.asStateFlow()

    private var controlJob: Job? = null
    private var streamJob: Job? = null
    /**
     * Non-null only while the control session block is running; sendCommand() reads it to decide
     * whether a command can go out.
     */
    private var activeWebSocketSession: WebSocketSession? = null

    /**
     * Connects to the Slave device via WebSocket.
     */
    fun connect(ipAddress: String, port: Int = 8080) {
        val trimmedIp = ipAddress.trim()
        // A blank address such as "  " sets ERROR and returns before disconnect(), so an existing
        // connection is left running.
        if (trimmedIp.isBlank()) {
            _errorMessage.value = "Invalid IP address"
            _connectionState.value = MaestroConnectionState.ERROR
            return
        }

        // Cancels any earlier control and stream jobs and resets state, so at most one pair of
        // jobs runs before the new state is set.
        disconnect() // Clean up previous connections
        _targetIpAddress.value = trimmedIp
        _connectionState.value = MaestroConnectionState.CONNECTING
        _errorMessage.value = null

        controlJob = scope.launch {
            try {
                httpClient.webSocket(
                    host = trimmedIp,
                    port = port,
                    path = "/ws"
                ) {
                    // Published so sendCommand() can send on this session from other coroutines.
                    activeWebSocketSession = this

                    // Handshake confirmed
                    _connectionState.value = MaestroConnectionState.CONNECTED

                    // Immediately send a CONNECT command
                    val connectCmd = RemoteCommand(type = CommandType.CONNECT, senderRole = DeviceRole.MAESTRO)
                    // CONNECT is sent before STATUS_REQUEST, and both go out before the stream
                    // receiver is started.
                    send(Frame.Text(connectCmd.toJson()))

                    // Also request status
                    val statusReq = RemoteCommand(type = CommandType.STATUS_REQUEST, senderRole = DeviceRole.MAESTRO)
                    send(Frame.Text(statusReq.toJson()))

                    // Start the stream receiver in a separate concurrent coroutine
                    startStreamReceiver(trimmedIp, port)

                    // Ends when the peer closes the session or the job is cancelled; non-text
                    // frames, text that fromJson cannot parse, and commands without a status are
                    // skipped, so the last status stays in place.
                    for (frame in incoming) {
                        if (frame is Frame.Text) {
                            val text = frame.readText()
                            val command = RemoteCommand.fromJson(text)
                            if (command != null) {
                                // Update device status if included
                                if (command.status != null) {
                                    _deviceStatus.value = command.status
                                }
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancel from disconnect() is not reported as a connection error.
                throw e
            } catch (e: Exception) {
                // A failed handshake or a broken session ends here, with the address included in
                // the message.
                _connectionState.value = MaestroConnectionState.ERROR
                _errorMessage.value = "Connection error with Slave ($trimmedIp): ${e.message}"
            } finally {
                // Cleared so later sendCommand() calls report that there is no connection.
                activeWebSocketSession = null
                // A control session that closed or failed takes its stream with it; after
                // disconnect() this job is no longer active, and the stream is cancelled there.
                if (isActive) streamJob?.cancel()
                // Only CONNECTED drops to DISCONNECTED; an ERROR set in the catch block is kept.
                if (_connectionState.value == MaestroConnectionState.CONNECTED) {
                    _connectionState.value = MaestroConnectionState.DISCONNECTED
                }
            }
        }
    }

    /**
     * Launches stream receptor subscription.
     * Tries the WebSocket endpoint "/ws/stream" first and falls back to the HTTP MJPEG endpoint "/stream".
     */
    private fun startStreamReceiver(ipAddress: String, port: Int) {
        // Cancels any running receiver so one client has at most one stream job.
        streamJob?.cancel()
        streamJob = scope.launch {
            // True once the "/ws/stream" handshake succeeds; it decides whether the HTTP fallback
            // runs.
            var connectedWsStream = false
            try {
                httpClient.webSocket(
                    host = ipAddress,
                    port = port,
                    path = "/ws/stream"
                ) {
                    connectedWsStream = true
                    for (frame in incoming) {
                        if (frame is Frame.Binary) {
                            val bytes = frame.data
                            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            if (bitmap != null) {
                                _latestFrameBitmap.value = bitmap
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Also reached by a stream that failed after connecting, so a broken WebSocket
                // stream still falls back. CancellationException is caught here too, which is why
                // the isActive check below is what keeps a cancelled job from falling back.
                connectedWsStream = false
            }

            // A "/ws/stream" session that the peer closes normally leaves the flag true, so the
            // stream just ends with no fallback.
            if (!connectedWsStream && isActive && _connectionState.value == MaestroConnectionState.CONNECTED) {
                // Fall back to HTTP MJPEG streaming
                readHttpMjpegStream(ipAddress, port)
            }
        }
    }

    /**
     * Reads streaming MJPEG frames over simple HTTP GET response chunks.
     */
    private suspend fun readHttpMjpegStream(ipAddress: String, port: Int) {
        withContext(Dispatchers.IO) {
            try {
                // execute streams the body; a plain get would wait for the endless stream to end.
                httpClient.prepareGet("http://$ipAddress:$port/stream").execute { response ->
                    parseMjpegChannel(response.bodyAsChannel())
                }
            } catch (_: Exception) {
                // Ignore errors from the HTTP stream fallback
            }
        }
    }

    /**
     * Scans raw HTTP byte stream searching for JPEG boundaries (SOI: 0xFFD8, EOI: 0xFFD9).
     */
    private suspend fun parseMjpegChannel(channel: ByteReadChannel) {
        // 16 KiB is read per pass, while jpegBuffer grows to the size of one whole frame.
        val buffer = ByteArray(16384)
        val jpegBuffer = ByteArrayOutputStream()
        var insideJpeg = false
        // Carried across reads, so a marker split between two reads is still found: 0xFF as the
        // last byte of one read and 0xD8 as the first byte of the next.
        var prevByte = 0

        // scope.isActive turns false only after close(); cancelling just the stream job is
        // observed when readAvailable suspends.
        while (scope.isActive && !channel.isClosedForRead) {
            val bytesRead = channel.readAvailable(buffer, 0, buffer.size)
            // A count of zero or less, including end of channel, ends parsing.
            if (bytesRead <= 0) return

            for (i in 0 until bytesRead) {
                // Kotlin bytes are signed, so 0xFF would read as -1 without the mask to 0..255.
                val currByte = buffer[i].toInt() and 0xFF

                if (!insideJpeg) {
                    // Search for SOI (JPEG Start Of Image): 0xFF 0xD8
                    if (prevByte == 0xFF && currByte == 0xD8) {
                        // SOI is detected on its second byte, and outside a frame nothing is
                        // buffered, so both marker bytes are written by hand.
                        insideJpeg = true
                        jpegBuffer.reset()
                        // Write the SOI marker that was just matched
                        jpegBuffer.write(0xFF)
                        jpegBuffer.write(0xD8)
                    }
                } else {
                    // Inside JPEG, keeps writing until EOI (End Of Image): 0xFF 0xD9
                    jpegBuffer.write(currByte)
                    if (prevByte == 0xFF && currByte == 0xD9) {
                        insideJpeg = false
                        val bytes = jpegBuffer.toByteArray()
                        // Undecodable bytes give null; that frame is dropped and the previous
                        // bitmap stays visible.
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        if (bitmap != null) {
                            _latestFrameBitmap.value = bitmap
                        }
                        // The end marker 0xD9 becomes prevByte, so the next byte cannot be
                        // mistaken for a start marker.
                        jpegBuffer.reset()
                    }
                }
                prevByte = currByte
            }
        }
    }

    /**
     * Sends a remote command to the slave over active WebSocket connection.
     */
    fun sendCommand(command: RemoteCommand) {
        // Read once into a local so the null check and the send use the same session.
        val session = activeWebSocketSession
        if (session != null) {
            // Sending runs asynchronously, so the caller returns at once and a failure shows up
            // only through errorMessage.
            scope.launch {
                runCatching {
                    session.send(Frame.Text(command.toJson()))
                }.onFailure {
                    _errorMessage.value = "Error sending command: ${it.message}"
                }
            }
        } else {
            // Without a session the command is dropped, not queued.
            _errorMessage.value = "No active connection with Slave"
        }
    }

    // Convenience helper methods for UI actions:
    fun startRecording() = sendCommand(RemoteCommand(type = CommandType.START_RECORDING, senderRole = DeviceRole.MAESTRO))
    fun stopRecording() = sendCommand(RemoteCommand(type = CommandType.STOP_RECORDING, senderRole = DeviceRole.MAESTRO))
    fun toggleTorch() = sendCommand(RemoteCommand(type = CommandType.TORCH_TOGGLE, senderRole = DeviceRole.MAESTRO))
    fun switchCamera() = sendCommand(RemoteCommand(type = CommandType.SWITCH_CAMERA, senderRole = DeviceRole.MAESTRO))
    /**
     * The zoom value travels as its string form in payload, e.g. 2.5f becomes "2.5".
     */
    fun setZoomRatio(ratio: Float) = sendCommand(RemoteCommand(type = CommandType.ZOOM_SET, payload = ratio.toString(), senderRole = DeviceRole.MAESTRO))
    fun requestStatus() = sendCommand(RemoteCommand(type = CommandType.STATUS_REQUEST, senderRole = DeviceRole.MAESTRO))

    /**
     * Resets the state flows at once, while a cancelled control job's finally block may still run
     * later on an IO thread; the target address and the error message are kept.
     */
    fun disconnect() {
        controlJob?.cancel()
        streamJob?.cancel()
        controlJob = null
        streamJob = null
        activeWebSocketSession = null
        _connectionState.value = MaestroConnectionState.DISCONNECTED
        _deviceStatus.value = null
        _latestFrameBitmap.value = null
    }

    fun clearError() {
        _errorMessage.value = null
    }

    fun close() {
        disconnect()
        // Wrapped so a failure in closing the client still lets the scope be cancelled.
        runCatching { httpClient.close() }
        // After this the scope accepts no new coroutines, so a later connect() launches nothing.
        scope.cancel()
    }
}
