/*
 * Shows a full-screen splash of a filled circle above the app's name, centred on the theme
 * background, and calls the caller's timeout callback once after 1.5 seconds.
 */
package com.calrovex.mirror

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * How long the splash stays up before the callback runs: 1_500 ms is 1.5 seconds.
 */
private const val SPLASH_MILLIS = 1_500L

/** The app's name under a plain round mark; calls [onTimeout] once after a short delay. */
@Composable
fun SplashScreen(onTimeout: () -> Unit) {
    // rememberUpdatedState lets the effect below call the callback from the latest recomposition,
    // so a new lambda does not restart the delay.
    val currentOnTimeout by rememberUpdatedState(onTimeout)
    // Keyed on Unit, the effect starts once when the splash enters composition and is cancelled if
    // it leaves first, so the callback does not fire after the splash is gone.
    LaunchedEffect(Unit) {
        delay(SPLASH_MILLIS)
        currentOnTimeout()
    }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 96 dp disc in the primary colour; spacedBy keeps it 24 dp above the name while both
        // stay centred vertically.
        Box(Modifier.size(96.dp).background(MaterialTheme.colorScheme.primary, CircleShape))
        Text(
            text = stringResource(R.string.app_name),
            style = MaterialTheme.typography.headlineLarge,
            color = MaterialTheme.colorScheme.onBackground,
        )
    }
}
