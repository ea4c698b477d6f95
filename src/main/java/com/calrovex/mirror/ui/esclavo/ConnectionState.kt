/*
 * Three states of the maestro link: waiting, connected, recording.
 */
package com.calrovex.mirror.ui.esclavo

enum class ConnectionState {
    WAITING_FOR_MAESTRO,
    CONNECTED,
    RECORDING,
}
