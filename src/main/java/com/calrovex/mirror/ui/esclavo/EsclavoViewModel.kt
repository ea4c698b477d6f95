/*
 * Owns one EsclavoCamera and one EsclavoServer and keeps a single EsclavoUiState flow that feeds
 * the screen. That state is also turned into DeviceStatus and broadcast to every control
 * connection when the status changes. Commands from the server arrive in handleCommand, which
 * moves to the main thread, drives the camera and writes the outcome into the state. Failures from
 * commands and UI actions land in lastError. The screen calls startServer on entry, startCamera
 * once permission is granted and stop on exit; switching lenses needs the owner that startCamera
 * stores.
 */
package com.calrovex.mirror.ui.esclavo

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import androidx.camera.core.CameraSelector
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calrovex.mirror.camera.EsclavoCamera
import com.calrovex.mirror.model.CommandType
import com.calrovex.mirror.model.DeviceRole
import com.calrovex.mirror.model.DeviceStatus
import com.calrovex.mirror.model.RemoteCommand
import com.calrovex.mirror.server.EsclavoServer
import java.io.File
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The remote camera: serves the Maestro through [EsclavoServer], obeys its commands with
 * [EsclavoCamera] and reports its state, which changes only through copy().
 */
class EsclavoViewModel(context: Context) : ViewModel() {
    private val appContext = context.applicationContext

    private val _uiState = MutableStateFlow(EsclavoUiState())
    val uiState: StateFlow<EsclavoUiState> = _uiState.asStateFlow()

    private val camera = EsclavoCamera(appContext)
    /**
     * The port is read from the initial state and stays fixed for the server's life; commands from
     * any control connection go to handleCommand.
     */
    private val server = EsclavoServer(_uiState.value.port, camera.jpegFrames, ::handleCommand)

    /** The camera's picture, each frame a JPEG. */
    val cameraFrames: SharedFlow<ByteArray> = camera.jpegFrames
    /**
     * Recordings go to the app's external Movies directory, or to internal files when that is
     * unavailable; free space is measured on the same directory.
     */
    private val recordingsDir = appContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: appContext.filesDir
    /**
     * A random UUID is made and saved on first run, so the device keeps the same id across
     * launches.
     */
    private val deviceId = appContext.getSharedPreferences("esclavo", Context.MODE_PRIVATE).let { preferences ->
        preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }
    }
    private var lifecycleOwner: LifecycleOwner? = null
    private var batteryReceiver: BroadcastReceiver? = null

    init {
        viewModelScope.launch {
            // combine emits once both counts have a value, then on each change; connectionStateOf
            // keeps RECORDING while a recording runs, whatever the Maestro count.
            combine(server.clients, server.maestros, ::Pair).collect { (clients, maestros) ->
                _uiState.update {
                    it.copy(connectedClientsCount = clients, connectionState = connectionStateOf(it.isRecording, maestros))
                }
            }
        }
        // Every change reaches each Maestro as a STATUS_RESPONSE.
        viewModelScope.launch {
            // Only the fields that toDeviceStatus copies reach the Maestro, and zoomRatio,
            // connectionState and dark-screen mode are not among them; distinctUntilChanged drops
            // a status equal to the one before.
            uiState.map { it.toDeviceStatus() }.distinctUntilChanged().collect { server.broadcastStatus(it) }
        }
    }

    /** Starts the server and the battery reports; the Esclavo screen calls it when it opens. */
    fun startServer() {
        // The null check keeps a repeat call from registering a second receiver;
        // ACTION_BATTERY_CHANGED is sticky, so the returned intent gives the level before the
        // first broadcast.
        if (batteryReceiver == null) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = updateBattery(intent)
            }
            batteryReceiver = receiver
            ContextCompat.registerReceiver(appContext, receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED)
                ?.let(::updateBattery)
        }
        // When start throws, the cause's message is preferred over the wrapper's; the address and
        // free space are read again on every call.
        val serverState = runCatching { server.start() }.fold({ "Running" }, { "Error: ${(it.cause ?: it).message}" })
        _uiState.update {
            it.copy(ipAddress = lanIpAddress(), serverState = serverState, availableStorageBytes = recordingsDir.usableSpace)
        }
    }

    /** Binds the camera to [owner]'s lifecycle; the screen calls it once the camera may be used. */
    fun startCamera(owner: LifecycleOwner) {
        lifecycleOwner = owner
        // The lens comes from activeCamera, so binding again after a switch keeps the chosen lens;
        // a bind failure ends up in lastError.
        launchReportingErrors { camera.bind(owner, lensFacing(_uiState.value.activeCamera)) }
    }

    /** Stops the camera and the server; the Esclavo screen calls it when it is left. */
    fun stop() {
        // Unbinding also stops any recording, so isRecording and the torch are reset in the state
        // below, while zoomRatio and activeCamera are kept.
        camera.unbind()
        lifecycleOwner = null
        server.stop()
        batteryReceiver?.let(appContext::unregisterReceiver)
        batteryReceiver = null
        _uiState.update { it.copy(serverState = "Stopped", isRecording = false, isTorchOn = false) }
    }

    fun switchCamera() = launchReportingErrors { switchLens() }

    fun setDarkScreenActive(active: Boolean) {
        _uiState.update { it.copy(isDarkScreenActive = active) }
    }

    /** Obeys one of the Maestro's commands; a failure is kept as lastError and thrown on. */
    private suspend fun handleCommand(command: RemoteCommand) = withContext(Dispatchers.Main) {
        // Moved to Main because EsclavoCamera's calls run on the main thread; the rethrow below
        // lets EsclavoServer answer the sender with an ERROR_REPORT after lastError is set.
        try {
            when (command.type) {
                CommandType.START_RECORDING -> startRecording()
                CommandType.STOP_RECORDING -> stopRecording()
                CommandType.TORCH_TOGGLE -> {
                    // State changes only after enableTorch succeeds, so a failed call leaves
                    // isTorchOn as it was.
                    val on = !_uiState.value.isTorchOn
                    camera.enableTorch(on)
                    _uiState.update { it.copy(isTorchOn = on) }
                }
                CommandType.SWITCH_CAMERA -> switchLens()
                CommandType.ZOOM_SET -> {
                    // A missing or non-numeric payload fails before the camera is touched; an
                    // out-of-range ratio fails in setZoomRatio, and zoomRatio stays unchanged in
                    // both cases.
                    val ratio = command.payload?.toFloatOrNull()
                        ?: throw IllegalArgumentException("Invalid zoom ratio: ${command.payload}")
                    camera.setZoomRatio(ratio)
                    _uiState.update { it.copy(zoomRatio = ratio) }
                }
                else -> Unit
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            reportError(e)
            throw e
        }
    }

    private suspend fun switchLens() {
        // Before startCamera or after stop there is no owner to bind to.
        val owner = lifecycleOwner ?: throw IllegalStateException("No camera")
        // Any value other than BACK switches to BACK.
        val next = if (_uiState.value.activeCamera == BACK) FRONT else BACK
        camera.bind(owner, lensFacing(next))
        // Binding gives a fresh camera, so the state's torch and zoom are reset to match it.
        _uiState.update { it.copy(activeCamera = next, isTorchOn = false, zoomRatio = 1f) }
    }

    private fun startRecording() {
        // Names carry the current epoch milliseconds, so recordings started at different moments
        // get different files.
        val file = File(recordingsDir, "mirror_${System.currentTimeMillis()}.mp4")
        // Audio is added only when RECORD_AUDIO is granted; without it the video is recorded
        // silent.
        val withAudio = ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        camera.startRecording(file, withAudio, ::onRecordEvent)
        // State is set before any event arrives; Finalize later clears isRecording, even when the
        // recording failed.
        _uiState.update { it.copy(isRecording = true, recordingDurationMillis = 0, connectionState = ConnectionState.RECORDING) }
    }

    private fun stopRecording() {
        camera.stopRecording()
        _uiState.update { it.copy(isRecording = false, connectionState = connectionStateOf(false, server.maestros.value)) }
    }

    private fun onRecordEvent(event: VideoRecordEvent) {
        when (event) {
            is VideoRecordEvent.Status -> _uiState.update {
                // Nanoseconds to milliseconds; for example, 2_500_000_000 ns gives 2500 ms.
                it.copy(recordingDurationMillis = event.recordingStats.recordedDurationNanos / 1_000_000)
            }
            is VideoRecordEvent.Finalize -> _uiState.update {
                // Finalize arrives however the recording ends, so free storage is read again here;
                // lastError is replaced only on error and otherwise kept.
                it.copy(
                    isRecording = false,
                    connectionState = connectionStateOf(false, server.maestros.value),
                    availableStorageBytes = recordingsDir.usableSpace,
                    lastError = if (event.hasError()) "Recording failed (${event.error}): ${event.cause?.message}" else it.lastError,
                )
            }
        }
    }

    private fun updateBattery(intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // The percentage is level scaled to 100 by integer division: level 45 of scale 50 gives
        // 90. When either extra is missing the old percentage stays, and FULL counts as charging.
        _uiState.update {
            it.copy(
                batteryPercentage = if (level >= 0 && scale > 0) level * 100 / scale else it.batteryPercentage,
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL,
            )
        }
    }

    /** Runs [action] in the view model's scope, keeping a failure as lastError. */
    private fun launchReportingErrors(action: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                action()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                reportError(e)
            }
        }
    }

    private fun reportError(error: Exception) {
        // Falls back to toString for exceptions with no message, so an error never sets lastError
        // to null.
        _uiState.update { it.copy(lastError = error.message ?: error.toString()) }
    }

    private fun EsclavoUiState.toDeviceStatus() = DeviceStatus(
        deviceId = deviceId,
        deviceName = Build.MODEL,
        role = DeviceRole.ESCLAVO,
        isRecording = isRecording,
        recordingDurationMillis = recordingDurationMillis,
        batteryPercentage = batteryPercentage,
        isCharging = isCharging,
        availableStorageBytes = availableStorageBytes,
        ipAddress = ipAddress,
        port = port,
        activeCamera = activeCamera,
        isTorchOn = isTorchOn,
        lastError = lastError,
    )

    override fun onCleared() {
        super.onCleared()
        // stop covers the receiver and the server; close also shuts down the analysis executor,
        // after which the camera can't be reused.
        stop()
        camera.close()
    }

    private companion object {
        const val BACK = "BACK"
        const val FRONT = "FRONT"

        /**
         * Anything other than FRONT maps to the back lens.
         */
        fun lensFacing(camera: String) =
            if (camera == FRONT) CameraSelector.LENS_FACING_FRONT else CameraSelector.LENS_FACING_BACK

        /**
         * Recording outranks connection: recording with 0 Maestros still reads RECORDING.
         */
        fun connectionStateOf(recording: Boolean, maestros: Int) = when {
            recording -> ConnectionState.RECORDING
            maestros > 0 -> ConnectionState.CONNECTED
            else -> ConnectionState.WAITING_FOR_MAESTRO
        }

        /** The device's LAN IPv4 address, or null without one. */
        fun lanIpAddress(): String? = runCatching {
            // Takes the first IPv4 address of the first interface that is up and not loopback, in
            // enumeration order; any exception, such as a SocketException, gives null.
            NetworkInterface.getNetworkInterfaces().asSequence()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.asSequence() }
                .filterIsInstance<Inet4Address>()
                .firstOrNull()?.hostAddress
        }.getOrNull()
    }
}
