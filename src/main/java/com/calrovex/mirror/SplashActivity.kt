/*
 * Shows the themed SplashScreen and, when its onTimeout callback fires, starts MainActivity and
 * finishes itself. The hasNavigated flag limits that hand-off to one run.
 */
package com.calrovex.mirror

import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

import com.calrovex.mirror.ui.theme.MirrorTheme

class SplashActivity : ComponentActivity() {
    /**
     * A recreated activity instance starts with this flag false again.
     */
    private var hasNavigated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        setContent {
            MirrorTheme {
                SplashScreen(
                    onTimeout = {
                        navigateToMain()
                    }
                )
            }
        }
    }

    // Opens MainActivity only once, then closes the splash.
    private fun navigateToMain() {
        if (!hasNavigated) {
            hasNavigated = true
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // Finishing removes the splash, so Back from MainActivity does not return to it.
            finish()
        }
    }
}
