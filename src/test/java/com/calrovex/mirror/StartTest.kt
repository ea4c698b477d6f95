package com.calrovex.mirror

import com.calrovex.mirror.stubs.PhoneScreen
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashOpensMainActivityOnceAndFinishes() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitFor { controller.get().isFinishing }

        val application = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(MainActivity::class.java.name, application.nextStartedActivity.component?.className)
        assertNull(application.nextStartedActivity)
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    @Test
    fun roleSelectionOpensEachRoleScreenAndBackReturnsToIt() {
        PhoneScreen.install()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val selection = "Choose this phone's role"
        waitFor { selection in PhoneScreen.texts() }
        assertTrue(PhoneScreen.texts().containsAll(listOf("Maestro (Control Center)", "Esclavo (Remote Camera)")))

        PhoneScreen.tap("Maestro (Control Center)")
        waitFor { "Connect to slave device" in PhoneScreen.texts() }
        PhoneScreen.tap("Cancel")
        PhoneScreen.tap("Back")
        waitFor { selection in PhoneScreen.texts() }

        PhoneScreen.tap("Esclavo (Remote Camera)")
        waitFor { "Server: Running" in PhoneScreen.texts() }
        PhoneScreen.tap("Back")
        waitFor { selection in PhoneScreen.texts() }

        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }
}
