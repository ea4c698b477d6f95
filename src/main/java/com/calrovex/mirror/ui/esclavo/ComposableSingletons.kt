/*
 * Fixed pieces of Compose UI for the esclavo screen: a dark-screen label, icons for back, camera
 * switching and dark screen, a permissions-button label, and a preview entry. None takes
 * parameters or holds state, so each one draws the same content on every call. All visible text
 * and content descriptions come from string resources, so they follow the device locale.
 */
package com.calrovex.mirror.ui.esclavo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Cameraswitch
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calrovex.mirror.R

@Composable
internal fun DarkScreenPanel() {
    // The row centers the icon and label vertically and surrounds them with 14dp of horizontal and
    // 6dp of vertical padding.
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The amber tint sets this 16dp icon apart from the white label beside it.
        Icon(
            imageVector = Icons.Rounded.LightMode,
            contentDescription = stringResource(R.string.dark_screen_battery_saver),
            modifier = Modifier.size(16.dp),
            tint = Color(0xFFFFC107)
        )
        // Leaves a 6dp gap between the icon and the text.
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.dark_screen_battery_saver),
            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
            color = Color.White
        )
    }
}

@Composable
internal fun BackIcon() {
    // There is no size modifier, so the icon takes Material3's default size.
    Icon(
        imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
        contentDescription = stringResource(R.string.back),
        tint = Color.White
    )
}

@Composable
internal fun SwitchCameraIcon() {
    // Centering only matters if a caller makes the Box larger than the 26dp icon.
    Box(contentAlignment = Alignment.Center) {
        Icon(
            imageVector = Icons.Rounded.Cameraswitch,
            contentDescription = stringResource(R.string.switch_camera),
            modifier = Modifier.size(26.dp),
            tint = Color.White
        )
    }
}

@Composable
internal fun DarkScreenIcon() {
    // This uses the same glyph as DarkScreenPanel, drawn white and larger.
    Box(contentAlignment = Alignment.Center) {
        Icon(
            imageVector = Icons.Rounded.LightMode,
            contentDescription = stringResource(R.string.dark_screen_battery_saver),
            modifier = Modifier.size(26.dp),
            tint = Color.White
        )
    }
}

/** Content of the button that asks for the missing permissions. */
@Composable
internal fun RowScope.GrantPermissionsLabel() {
    // The RowScope receiver means this can only be called inside Row content, although the body
    // uses no Row features.
    Text(text = stringResource(R.string.grant_permissions))
}

@Composable
internal fun EsclavoScreenPreviewContent() {
    // Renders EsclavoScreen with its default arguments.
    EsclavoScreen()
}
