/*
 * Serializable snapshot of one device: identity, role, recording, battery, storage, network
 * address and camera state.
 */
package com.calrovex.mirror.model

import kotlinx.serialization.Serializable

/**
 * Only deviceId, deviceName and role lack defaults, so a status can be built from those three
 * alone.
 */
@Serializable
data class DeviceStatus(
    val deviceId: String,
    val deviceName: String,
    val role: DeviceRole,
    val isRecording: Boolean = false,
    val recordingDurationMillis: Long = 0,
    val batteryPercentage: Int = 100,
    val isCharging: Boolean = false,
    val availableStorageBytes: Long = 0,
    val ipAddress: String? = null,
    val port: Int = 8080,
    val activeCamera: String = "BACK",
    val isTorchOn: Boolean = false,
    val lastError: String? = null
)
