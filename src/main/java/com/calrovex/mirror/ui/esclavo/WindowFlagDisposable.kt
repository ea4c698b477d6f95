package com.calrovex.mirror.ui.esclavo

import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

import androidx.compose.runtime.DisposableEffectResult

/** Lets the screen turn off again once the effect leaves the composition. */
class WindowFlagDisposable(private val window: Window?) : DisposableEffectResult {
    /**
     * A null window is tolerated, and then nothing is cleared.
     */
    override fun dispose() {
        window?.clearFlags(FLAG_KEEP_SCREEN_ON)
    }
}
