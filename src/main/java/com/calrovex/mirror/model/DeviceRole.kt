/*
 * Serializable two-role enum that maps each role to a fixed English label and a description
 * through exhaustive when expressions.
 */
package com.calrovex.mirror.model

import kotlinx.serialization.Serializable

@Serializable
enum class DeviceRole {
    MAESTRO,
    ESCLAVO;

    /**
     * With no else branch, adding a new constant fails compilation until both methods handle it.
     */
    fun getDisplayName(): String {
        return when (this) {
            MAESTRO -> "Maestro (Control Center)"
            ESCLAVO -> "Esclavo (Remote Camera)"
        }
    }

    fun getDescription(): String {
        return when (this) {
            MAESTRO -> "Controls and synchronizes remote camera units, starts/stops recording, and previews live feeds."
            ESCLAVO -> "Acts as a remote camera node, responds to commands from Maestro, streams preview, and records video."
        }
    }
}
