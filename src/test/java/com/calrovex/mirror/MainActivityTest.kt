/*
 * Drives MainActivity under Robolectric. It opens each role from the selection screen, checks that
 * the role's screen appears, and goes back to the selection.
 */
package com.calrovex.mirror

import com.calrovex.mirror.stubs.PhoneScreen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun roleSelectionOpensEachRoleScreenAndBackReturnsToIt() {
        // Installed before the activity is built and set up.
        PhoneScreen.install()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val selection = "Choose this phone's role"
        waitFor { selection in PhoneScreen.texts() }
        assertTrue(PhoneScreen.texts().containsAll(listOf("Maestro (Control Center)", "Esclavo (Remote Camera)")))

        PhoneScreen.tap("Maestro (Control Center)")
        waitFor { "Connect to slave device" in PhoneScreen.texts() }
        // Cancel is tapped before Back, to close the prompt the previous wait found.
        PhoneScreen.tap("Cancel")
        PhoneScreen.tap("Back")
        waitFor { selection in PhoneScreen.texts() }

        PhoneScreen.tap("Esclavo (Remote Camera)")
        // The Esclavo screen is recognised by its server status text.
        waitFor { "Server: Running" in PhoneScreen.texts() }
        PhoneScreen.tap("Back")
        waitFor { selection in PhoneScreen.texts() }

        // Destroys the activity and drains queued Compose work, so none of it is left over for the
        // next test.
        controller.close()
    }
}
