/*
 * Provides two fixed placeholder composables for a stream viewer, each a 36 dp camera icon centred
 * in a Box. The waiting icon uses the theme's muted onSurfaceVariant tint. The off icon uses a
 * fixed white at 80% opacity that does not follow the theme.
 */
package com.calrovex.mirror.ui.maestro

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material.icons.rounded.VideocamOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComposableSingletonsMjpegStreamViewer {
    internal val streamWaitingPlaceholder: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Rounded.Videocam,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }

    /**
     * An alpha of 0.8 makes the white slightly translucent over whatever is drawn behind it.
     */
    internal val streamOffPlaceholder: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Rounded.VideocamOff,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = Color.White.copy(alpha = 0.8f),
            )
        }
    }
}
