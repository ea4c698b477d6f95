/*
 * Drives the Maestro screen through PhoneScreen against a TestPeer on port 8080. The view model is
 * built by MaestroViewModelFactory around the test's client. The single test checks the
 * blank-address error, a connection that shows the peer's status and live stream, each control
 * button's command reaching the peer, and that Disconnect returns to the connect prompt.
 */
package com.calrovex.mirror.ui.maestro

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calrovex.mirror.TestPeer
import com.calrovex.mirror.client.MaestroClient
import com.calrovex.mirror.model.CommandType
import com.calrovex.mirror.stubs.PhoneScreen
import com.calrovex.mirror.close
import com.calrovex.mirror.waitFor
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaestroScreenTest {
    private val client = MaestroClient()

    @After
    fun tearDown() = client.close()

    @Test
    fun connectsShowsStatusAndFrameSendsControlsAndDisconnects() {
        PhoneScreen.install()
        // use closes the peer when the block ends, even if an assertion fails.
        TestPeer(port = 8080).use { peer ->
            val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
            val activity = controller.get()
            activity.setContent {
                MaestroScreen(viewModel(MaestroViewModel::class, factory = MaestroViewModelFactory(activity, client)))
            }
            waitFor { "Slave IP address" in PhoneScreen.texts() }

            // A lone space is blank input, so Connect shows the error, which must be dismissed
            // before retrying.
            PhoneScreen.type(" ")
            PhoneScreen.tap("Connect")
            waitFor { "Please enter a valid IP address" in PhoneScreen.texts() }
            PhoneScreen.tap("Dismiss")

            PhoneScreen.type("127.0.0.1")
            PhoneScreen.tap("Connect")
            waitFor { "Peer phone" in PhoneScreen.texts() && "Live stream" in PhoneScreen.texts() }
            assertTrue("Connected · 127.0.0.1" in PhoneScreen.texts())
            PhoneScreen.shot(File("target/maestro-screen.png"))

            // Each tap sends one command; the peer receives them asynchronously, so the test waits
            // for the full set.
            listOf("Start recording", "Torch", "Switch camera", "2x").forEach(PhoneScreen::tap)
            val controls = setOf(CommandType.START_RECORDING, CommandType.TORCH_TOGGLE, CommandType.SWITCH_CAMERA, CommandType.ZOOM_SET)
            waitFor { peer.types().containsAll(controls) }
            // The 2x button sends ZOOM_SET with the ratio as "2.0", and single also requires that
            // exactly one ZOOM_SET arrived.
            assertEquals("2.0", peer.received.single { it.type == CommandType.ZOOM_SET }.payload)

            PhoneScreen.tap("Disconnect")
            waitFor { "Connect to slave device" in PhoneScreen.texts() && "Disconnected · 127.0.0.1" in PhoneScreen.texts() }
            // Closed inside use, so the activity is destroyed before the peer stops listening.
            controller.close()
        }
    }
}
