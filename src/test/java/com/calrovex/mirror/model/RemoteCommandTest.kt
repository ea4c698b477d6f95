/*
 * Checks RemoteCommand's JSON form: a full round trip, and how bad or partial input is handled.
 */
package com.calrovex.mirror.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RemoteCommandTest {
    @Test
    fun roundTripsWithDefaultsEncoded() {
        val status = DeviceStatus(deviceId = "d1", deviceName = "Phone", role = DeviceRole.ESCLAVO, isTorchOn = true)
        val command = RemoteCommand(type = CommandType.STATUS_RESPONSE, senderRole = DeviceRole.ESCLAVO, status = status)
        // Fields left at their defaults, such as id and timestamp, must still be written out.
        val json = command.toJson()

        assertTrue(json.contains("\"id\":\"${command.id}\""))
        assertTrue(json.contains("\"timestamp\":${command.timestamp}"))
        // Equality after decoding shows that every field, including the nested status, survives.
        assertEquals(command, RemoteCommand.fromJson(json))
    }

    @Test
    fun malformedOrMismatchedJsonGivesNullAndUnknownKeysAreSkipped() {
        // Three failures all yield null: broken syntax, an unknown CommandType name, and a missing
        // type.
        assertNull(RemoteCommand.fromJson("{not json"))
        assertNull(RemoteCommand.fromJson("""{"type":"SELF_DESTRUCT"}"""))
        assertNull(RemoteCommand.fromJson("""{"payload":"2.0"}"""))

        // The unknown key "extra" is skipped rather than rejected.
        val parsed = RemoteCommand.fromJson("""{"type":"ZOOM_SET","payload":"2.0","extra":1}""")
        assertEquals(CommandType.ZOOM_SET, parsed?.type)
        assertEquals("2.0", parsed?.payload)
        // senderRole is absent from the JSON, so this is its default value.
        assertEquals(DeviceRole.MAESTRO, parsed?.senderRole)
    }
}
