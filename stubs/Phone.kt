// Stand-in for the phone that runs the app, under Robolectric: it launches the launcher activity
// and each activity that one starts, as the system would (a finished one is destroyed), grants
// the permissions an activity asks for as a user who allows them would, and runs in real time
// until told to quit, reading commands on standard input:
//   tap TEXT, type TEXT, shot FILE.png, wait SECONDS, quit
// After each command it prints the texts on screen. scripts/start.sh runs it.
package com.calrovex.mirror.stubs

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.runtime.snapshots.Snapshot
import com.calrovex.mirror.SplashActivity
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class Phone {
    private val activities = ArrayDeque<ActivityController<out Activity>>()
    private var answered: Any? = null

    @Test
    fun run() {
        PhoneScreen.install()
        PhoneCamera.install(RuntimeEnvironment.getApplication())
        val lines = LinkedBlockingQueue<String>()
        Thread {
            generateSequence(::readLine).forEach(lines::put)
            lines.put("quit")
        }.apply { isDaemon = true }.start()

        launch(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        println("screen: " + PhoneScreen.texts().joinToString(" | "))
        while (true) {
            val line = lines.poll(FRAME_MILLIS, TimeUnit.MILLISECONDS)?.trim()
            step()
            if (line.isNullOrEmpty()) continue
            val command = line.substringBefore(' ')
            val argument = line.substringAfter(' ', "")
            try {
                when (command) {
                    "tap" -> PhoneScreen.tap(argument)
                    "type" -> PhoneScreen.type(argument)
                    "shot" -> PhoneScreen.shot(File(argument))
                    "wait" -> runFor((argument.toDouble() * 1000).toLong())
                    "quit" -> break
                    else -> println("unknown command: $line")
                }
            } catch (e: Exception) {
                println("error: ${e.message}")
            }
            runFor(FRAME_MILLIS * 5)
            println("screen: " + PhoneScreen.texts().joinToString(" | "))
        }
        activities.reversed().forEach { it.pause().stop().destroy() }
    }

    private fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(FRAME_MILLIS)
            step()
        }
    }

    /** One frame: the main looper runs as much time as went by, then the system's part. */
    private fun step() {
        Snapshot.sendApplyNotifications()
        ShadowLooper.idleMainLooper(FRAME_MILLIS, TimeUnit.MILLISECONDS)
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // An intent with no component is the permission request, which allowPermissions answers.
        application.nextStartedActivity?.takeIf { it.component != null }?.let(::launch)
        activities.filter { it.get().isFinishing }.forEach { finished ->
            finished.pause().stop().destroy()
            activities.remove(finished)
        }
        activities.lastOrNull()?.get()?.let(::allowPermissions)
    }

    private fun launch(intent: Intent) {
        activities.lastOrNull()?.pause()
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        activities += Robolectric.buildActivity(activityClass, intent).setup()
    }

    /** Answers an activity's permission request as a user who allows them. */
    private fun allowPermissions(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (request === answered) return
        answered = request
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED },
        )
    }

    private companion object {
        const val FRAME_MILLIS = 16L
    }
}
