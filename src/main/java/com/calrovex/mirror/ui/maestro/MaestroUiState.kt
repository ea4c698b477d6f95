/*
 * Holds one immutable snapshot of what the mirror screen displays.
 */
package com.calrovex.mirror.ui.maestro

import android.graphics.Bitmap
import com.calrovex.mirror.client.MaestroConnectionState
import com.calrovex.mirror.model.DeviceStatus

/**
 * Defaults give the start state: disconnected, no status, frame or error, zoom 1.0, IP dialog
 * shown.
 */
data class MaestroUiState(
    val ipAddressInput: String = "",
    val connectedIpAddress: String? = null,
    val connectionState: MaestroConnectionState = MaestroConnectionState.DISCONNECTED,
    val deviceStatus: DeviceStatus? = null,
    val latestFrameBitmap: Bitmap? = null,
    val errorMessage: String? = null,
    val selectedZoomRatio: Float = 1.0f,
    val showIpDialog: Boolean = true
)
