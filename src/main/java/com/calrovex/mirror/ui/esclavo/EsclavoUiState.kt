/*
 * Holds one snapshot of server, connection, recording, camera, power, storage and screen status;
 * every field has a default, so a bare constructor call gives a stopped server with zero clients.
 */
package com.calrovex.mirror.ui.esclavo

/**
 * As a data class it gets copy(), so a change can name only the fields it alters; a null ipAddress
 * or lastError means there is no value.
 */
data class EsclavoUiState(
    val ipAddress: String? = null,
    val port: Int = 8080,
    val serverState: String = "Stopped",
    val connectedClientsCount: Int = 0,
    val connectionState: ConnectionState = ConnectionState.WAITING_FOR_MAESTRO,
    val isRecording: Boolean = false,
    val recordingDurationMillis: Long = 0,
    val activeCamera: String = "BACK",
    val isTorchOn: Boolean = false,
    val zoomRatio: Float = 1f,
    val batteryPercentage: Int = 100,
    val isCharging: Boolean = false,
    val availableStorageBytes: Long = 0,
    val isDarkScreenActive: Boolean = false,
    val lastError: String? = null
)
