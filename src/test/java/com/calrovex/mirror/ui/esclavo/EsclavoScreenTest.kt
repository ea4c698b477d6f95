/*
 * Drives the Esclavo screen under Robolectric: PhoneScreen reads and taps the on-screen texts, and
 * a real MaestroClient connects to the screen's server over localhost. Each test gets one activity
 * controller, installs PhoneScreen and PhoneCamera before it runs, and closes the client and then
 * the controller after it. The single test goes through permissions, the server address, the
 * Maestro connection, the battery saver and Back in that order. Each step waits until the screen
 * shows the result of the step before it.
 */
package com.calrovex.mirror.ui.esclavo

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.calrovex.mirror.client.MaestroClient
import com.calrovex.mirror.stubs.PhoneCamera
import com.calrovex.mirror.stubs.PhoneScreen
import com.calrovex.mirror.close
import com.calrovex.mirror.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EsclavoScreenTest {
    /**
     * Built when the test instance is created, but the activity is created only when showScreen
     * calls setup(); tearDown closes it either way.
     */
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java)
    private val client = MaestroClient()
    /**
     * Only the onBack lambda given in showScreen sets this, and the last assertion reads it.
     */
    private var backPressed = false

    @Before
    fun setUp() {
        PhoneScreen.install()
        PhoneCamera.install(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        client.close()
        controller.close()
    }

    /**
     * The activity is set up before content is set, and the wait means callers start only once the
     * server reports itself running.
     */
    private fun showScreen(): ComponentActivity = controller.setup().get().also {
        it.setContent { EsclavoScreen(onBack = { backPressed = true }) }
        waitFor { "Server: Running" in PhoneScreen.texts() }
    }

    @Test
    fun asksForPermissionsShowsServerAndMaestroDarkensTheScreenAndGoesBack() {
        val activity = showScreen()
        PhoneScreen.tap("Grant permissions")
        // Robolectric records the request but does not answer it, so the test grants the
        // permissions on the shadow application and delivers the result itself.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        // The two grant codes match the two permissions asserted above, one per requested
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        waitFor { "Grant permissions" !in PhoneScreen.texts() }
        // Exactly one text ends with the port; the client then connects to that same port.
        assertEquals(1, PhoneScreen.texts().count { it.endsWith(":8080") })

        client.connect("127.0.0.1", 8080)
        waitFor { "Maestro connected" in PhoneScreen.texts() && "Clients: 1" in PhoneScreen.texts() }

        val saver = "Dark screen battery saver"
        PhoneScreen.tap(saver)
        // While the saver is on, its label appears three times; after the second tap it drops back
        // to one.
        waitFor { PhoneScreen.texts().count { it == saver } == 3 }
        PhoneScreen.tap(saver)
        waitFor { PhoneScreen.texts().count { it == saver } == 1 }

        PhoneScreen.tap("Back")
        assertEquals(true, backPressed)
    }
}
