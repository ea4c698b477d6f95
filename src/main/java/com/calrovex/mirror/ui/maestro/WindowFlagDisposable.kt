/*
 * Clears the keep-screen-on window flag when its disposable effect leaves composition. A null
 * window does nothing.
 */
package com.calrovex.mirror.ui.maestro

import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.compose.runtime.DisposableEffectResult

class WindowFlagDisposable(
    private val window: Window?,
) : DisposableEffectResult {
    override fun dispose() {
        window?.clearFlags(FLAG_KEEP_SCREEN_ON)
    }
}
