/*
 * Holds fixed composable lambdas for the maestro screen's top-bar icons, connect button contents,
 * connect dialog parts and preview. Each lambda is stored once in a val, so callers pass the same
 * object on every recomposition instead of building a new one. Texts are read from string
 * resources during composition, so they follow the current locale and configuration.
 */
package com.calrovex.mirror.ui.maestro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Cable
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.LinkOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calrovex.mirror.R

object ComposableSingletonsMaestroScreen {
    /**
     * These three white top-bar icons have content descriptions because they show no text label,
     * unlike the Cable icons further down.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = stringResource(R.string.back),
            tint = Color.White,
        )
    }

    internal val changeIpIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Link,
            contentDescription = stringResource(R.string.change_ip),
            tint = Color.White,
        )
    }

    internal val disconnectIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.LinkOff,
            contentDescription = stringResource(R.string.disconnect),
            tint = Color.White,
        )
    }

    /**
     * The RowScope receiver lets this fill a button's row content: a 16 dp icon, a 6 dp gap, then
     * the label at 12 sp. The icon's null description leaves the Text as the only spoken label.
     */
    internal val connectOutlinedButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Cable,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.connect),
            fontSize = 12.sp,
        )
    }

    /**
     * Plain text at the theme's default size, unlike the compact icon-and-label outlined version
     * above.
     */
    internal val connectButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.connect),
        )
    }

    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel),
        )
    }

    /**
     * Tinted with the theme's onSurface colour rather than fixed white, so it follows the dialog's
     * theme colours.
     */
    internal val connectDialogIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Cable,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    internal val connectDialogTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.connect_to_slave_device),
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
        )
    }

    internal val slaveIpAddressLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.slave_ip_address),
        )
    }

    /**
     * Renders MaestroScreen called with no arguments.
     */
    internal val maestroScreenPreview: @Composable () -> Unit = {
        MaestroScreen()
    }
}
