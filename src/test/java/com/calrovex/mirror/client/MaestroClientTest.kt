/*
 * Tests MaestroClient against a local TestPeer and against bad input. It covers connecting,
 * receiving status and frames, sending commands, falling back to the HTTP MJPEG stream, and the
 * error states.
 */
package com.calrovex.mirror.client

import com.calrovex.mirror.TestPeer
import com.calrovex.mirror.model.CommandType
import com.calrovex.mirror.model.DeviceRole
import com.calrovex.mirror.waitFor
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaestroClientTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own client, and tearDown
     * closes it even when an assertion fails.
     */
    private val client = MaestroClient()

    @After
    fun tearDown() = client.close()

    @Test
    fun connectsReceivesStatusAndFramesSendsCommandsAndDisconnects() {
        TestPeer().use { peer ->
            client.connect("127.0.0.1", peer.port)

            waitFor { client.deviceStatus.value != null && client.latestFrameBitmap.value != null }
            assertEquals(MaestroConnectionState.CONNECTED, client.connectionState.value)
            // CONNECT must come before STATUS_REQUEST; take(2) ignores any commands sent later.
            assertEquals(listOf(CommandType.CONNECT, CommandType.STATUS_REQUEST), peer.types().take(2))
            assertEquals("Peer phone", client.deviceStatus.value?.deviceName)
            // 8 is the width of the 8x8 jpegFrame, so the bitmap was decoded from the peer's
            // frame.
            assertEquals(8, client.latestFrameBitmap.value?.width)

            client.setZoomRatio(2.5f)
            waitFor { peer.types().contains(CommandType.ZOOM_SET) }
            val zoom = peer.received.first { it.type == CommandType.ZOOM_SET }
            // The ratio travels as text, so 2.5f arrives as the payload "2.5".
            assertEquals("2.5", zoom.payload)
            assertEquals(DeviceRole.MAESTRO, zoom.senderRole)

            client.disconnect()
            // These three checks run right after disconnect without waiting, so disconnect must
            // clear state before it returns.
            assertEquals(MaestroConnectionState.DISCONNECTED, client.connectionState.value)
            assertNull(client.deviceStatus.value)
            assertNull(client.latestFrameBitmap.value)
        }
    }

    @Test
    fun fallsBackToTheHttpMjpegStream() {
        // With wsStream false, /ws/stream has no route, so a frame can only come from the HTTP
        // /stream endpoint.
        TestPeer(wsStream = false).use { peer ->
            client.connect("127.0.0.1", peer.port)
            waitFor { client.latestFrameBitmap.value != null }
            assertEquals(8, client.latestFrameBitmap.value?.height)
        }
    }

    @Test
    fun reportsBadInputMissingSessionAndUnreachablePeer() {
        // A blank host fails at once with no network attempt, so no wait is needed.
        client.connect("  ")
        assertEquals(MaestroConnectionState.ERROR, client.connectionState.value)
        assertEquals("Invalid IP address", client.errorMessage.value)

        // A command with no session sets an error message instead of being sent.
        client.toggleTorch()
        assertEquals("No active connection with Slave", client.errorMessage.value)

        // Opening and closing a socket on port 0 gives a port that was just free, so nothing
        // should be listening when the client connects.
        val closedPort = ServerSocket(0).use { it.localPort }
        client.connect("127.0.0.1", closedPort)
        // The state turns to ERROR just before the message is set.
        waitFor { client.errorMessage.value != null }
        assertEquals(MaestroConnectionState.ERROR, client.connectionState.value)
        // Only the prefix is checked; the rest of the message depends on the underlying exception.
        assertTrue(client.errorMessage.value!!.startsWith("Connection error with Slave (127.0.0.1)"))
    }
}
