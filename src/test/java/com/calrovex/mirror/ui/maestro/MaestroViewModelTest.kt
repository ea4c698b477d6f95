/*
 * Tests MaestroViewModel against a TestPeer on port 8080 and the test's client. It covers
 * auto-connection from a saved address, refusal of blank input, recording toggles driven by the
 * peer's reported status, disconnection, and the factory giving one view model per activity.
 * FakeIpRepository keeps the saved address in a MutableStateFlow, so a test can change it while
 * the view model watches. ShadowLooper.idleMainLooper runs pending main-thread work before
 * assertions that read the state it sets.
 */
package com.calrovex.mirror.ui.maestro

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calrovex.mirror.TestPeer
import com.calrovex.mirror.client.MaestroClient
import com.calrovex.mirror.client.MaestroConnectionState
import com.calrovex.mirror.data.IpRepository
import com.calrovex.mirror.model.CommandType
import com.calrovex.mirror.close
import com.calrovex.mirror.waitFor
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MaestroViewModelTest {
    /**
     * saveIp writes the flow, so whoever collects savedIp sees each saved value.
     */
    private class FakeIpRepository(ip: String) : IpRepository {
        override val savedIp = MutableStateFlow(ip)
        override suspend fun saveIp(ip: String) {
            savedIp.value = ip
        }
    }

    private val client = MaestroClient()

    @After
    fun tearDown() = client.close()

    @Test
    fun savedIpFillsTheInputAndConnectsOnce() {
        TestPeer(port = 8080).use { peer ->
            val repository = FakeIpRepository("127.0.0.1 ")
            val viewModel = MaestroViewModel(client, repository)

            // Only constructing the view model is needed; the saved address alone triggers the
            // connection.
            waitFor { viewModel.uiState.value.connectionState == MaestroConnectionState.CONNECTED }
            assertEquals("127.0.0.1", viewModel.uiState.value.ipAddressInput)
            assertEquals("127.0.0.1", viewModel.uiState.value.connectedIpAddress)
            assertFalse(viewModel.uiState.value.showIpDialog)

            // Changing the saved address after connecting must not reconnect or overwrite the
            // input.
            repository.savedIp.value = "127.0.0.2"
            // Waiting for the first STATUS_REQUEST and idling the looper gives a second CONNECT
            // time to arrive before the count is checked.
            waitFor { peer.types().count { it == CommandType.STATUS_REQUEST } == 1 }
            ShadowLooper.idleMainLooper()
            assertEquals(1, peer.types().count { it == CommandType.CONNECT })
            assertEquals("127.0.0.1", viewModel.uiState.value.ipAddressInput)
        }
    }

    @Test
    fun blankInputIsRefusedWithItsMessage() {
        val viewModel = MaestroViewModel(client)
        viewModel.updateIpAddressInput("   ")
        viewModel.connectToEsclavo()
        assertEquals("Please enter a valid IP address", viewModel.uiState.value.errorMessage)
        // Refused input never reaches the client, which stays DISCONNECTED.
        assertEquals(MaestroConnectionState.DISCONNECTED, client.connectionState.value)

        viewModel.clearError()
        assertNull(viewModel.uiState.value.errorMessage)
    }

    @Test
    fun recordingTogglesFromTheStatusAndDisconnectShowsTheDialog() {
        TestPeer(port = 8080).use { peer ->
            val viewModel = MaestroViewModel(client)
            viewModel.updateIpAddressInput("127.0.0.1")
            viewModel.connectToEsclavo()
            waitFor { viewModel.uiState.value.deviceStatus != null }

            // With isRecording false in the status, the toggle sends START_RECORDING.
            viewModel.toggleRecording()
            waitFor { peer.types().contains(CommandType.START_RECORDING) }

            // The peer now reports recording, and the fresh status lets the next toggle choose
            // STOP_RECORDING.
            peer.status = peer.status.copy(isRecording = true)
            client.requestStatus()
            waitFor { viewModel.uiState.value.deviceStatus?.isRecording == true }
            viewModel.toggleRecording()
            waitFor { peer.types().contains(CommandType.STOP_RECORDING) }

            viewModel.disconnect()
            // Lets the disconnect's main-thread updates land before checking the dialog, the state
            // and the cleared status.
            ShadowLooper.idleMainLooper()
            assertTrue(viewModel.uiState.value.showIpDialog)
            assertEquals(MaestroConnectionState.DISCONNECTED, viewModel.uiState.value.connectionState)
            assertNull(viewModel.uiState.value.deviceStatus)
        }
    }

    @Test
    fun projectViewModelGivesOneMaestroViewModelPerActivity() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val seen = mutableListOf<MaestroViewModel>()
        activity.setContent {
            // Two lookups with separate factory instances in one composition; assertSame below
            // shows the second returns the stored view model.
            seen += viewModel(MaestroViewModel::class, factory = MaestroViewModelFactory(activity, client))
            seen += viewModel(MaestroViewModel::class, factory = MaestroViewModelFactory(activity, client))
        }
        ShadowLooper.idleMainLooper()

        assertEquals(2, seen.size)
        assertSame(seen[0], seen[1])
        // The activity's store holds exactly one key ending with the view model's qualified class
        // name.
        assertNotNull(activity.viewModelStore.keys().single { it.endsWith(MaestroViewModel::class.qualifiedName!!) })
        controller.close()
    }
}
