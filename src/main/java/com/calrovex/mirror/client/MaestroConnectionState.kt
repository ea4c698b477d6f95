/*
 * Four connection states: disconnected, connecting, connected, and a separate error state.
 */
package com.calrovex.mirror.client

enum class MaestroConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    ERROR
}
