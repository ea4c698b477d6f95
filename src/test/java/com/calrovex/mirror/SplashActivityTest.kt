/*
 * Checks that SplashActivity starts MainActivity exactly once and then finishes itself.
 */
package com.calrovex.mirror

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun splashOpensMainActivityOnceAndFinishes() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The wait polls the main looper, because finishing may happen only after queued work or a
        // delay has run.
        waitFor { controller.get().isFinishing }

        val application = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(MainActivity::class.java.name, application.nextStartedActivity.component?.className)
        // nextStartedActivity removes each intent as it returns it, so null here proves that no
        // second start happened.
        assertNull(application.nextStartedActivity)
        controller.close()
    }
}
