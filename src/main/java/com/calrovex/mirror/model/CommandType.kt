/*
 * Serializable enum of command kinds: connection, heartbeat, recording, status request and
 * response, camera controls and error reports.
 */
package com.calrovex.mirror.model

import kotlinx.serialization.Serializable

@Serializable
enum class CommandType {
    CONNECT,
    DISCONNECT,
    HEARTBEAT,
    START_RECORDING,
    STOP_RECORDING,
    STATUS_REQUEST,
    STATUS_RESPONSE,
    SWITCH_CAMERA,
    TORCH_TOGGLE,
    ZOOM_SET,
    ERROR_REPORT
}
