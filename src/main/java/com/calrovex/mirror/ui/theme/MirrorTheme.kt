/*
 * Holds the app's colours: a teal primary that is lighter in dark mode, and an amber secondary in
 * both modes.
 */
package com.calrovex.mirror.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Colours are ARGB hex with a fully opaque alpha byte.
 */
private val Teal = Color(0xFF00796B)
private val LightTeal = Color(0xFF4DB6AC)
private val Amber = Color(0xFFFFB300)

/** The app's Material 3 theme, light or dark as the system is. */
@Composable
fun MirrorTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) {
            // Only primary and secondary are set, so every other colour role keeps the Material 3
            // default for its mode.
            darkColorScheme(primary = LightTeal, secondary = Amber)
        } else {
            lightColorScheme(primary = Teal, secondary = Amber)
        },
        content = content,
    )
}
