/*
 * Carries a remote command as a serializable message and converts it to and from JSON through one
 * shared lenient Json configuration.
 */
package com.calrovex.mirror.model

import java.util.UUID
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class RemoteCommand(
    val id: String = UUID.randomUUID().toString(),
    val type: CommandType,
    val senderId: String = "",
    val senderRole: DeviceRole = DeviceRole.MAESTRO,
    val targetDeviceId: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val payload: String? = null,
    val status: DeviceStatus? = null,
) {
    fun toJson(): String = json.encodeToString(this)

    companion object {
        // Unknown keys are skipped on decode, and defaults such as the generated id and timestamp
        // are still written on encode.
        private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

        fun jsonParser(): Json = json

        // Malformed text or a missing type yields null instead of throwing.
        fun fromJson(jsonStr: String): RemoteCommand? = runCatching {
            json.decodeFromString<RemoteCommand>(jsonStr)
        }.getOrNull()
    }
}
