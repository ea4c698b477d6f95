/*
 * Draws the Maestro screen from MaestroViewModel's state and sends each user action back to it as
 * a method call. Whether the state is CONNECTED decides whether the controls and zoom chips are
 * enabled and whether disconnect is offered. The picture, the status card and the record button's
 * label all come from state that the view model fills from the Esclavo. The screen changes nothing
 * locally. The IP dialog shows whenever showIpDialog is set and passes every keystroke to
 * updateIpAddressInput.
 */
package com.calrovex.mirror.ui.maestro

import android.app.Activity
import android.text.format.Formatter
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calrovex.mirror.R
import com.calrovex.mirror.client.MaestroConnectionState
import com.calrovex.mirror.model.DeviceStatus

/** Zoom ratios offered to the Maestro. */
private val ZOOM_RATIOS = listOf(1f, 2f, 3f)

/**
 * The control centre: the Esclavo's live picture and status, the remote controls and the dialog
 * that connects to an Esclavo by IP. Keeps the screen on while shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MaestroScreen(
    viewModel: MaestroViewModel = LocalContext.current.let { context ->
        viewModel(MaestroViewModel::class, factory = remember(context) { MaestroViewModelFactory(context) })
    },
    onBack: () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsState()
    val view = LocalView.current
    // As on the Esclavo screen, the window gets FLAG_KEEP_SCREEN_ON and is handed to
    // WindowFlagDisposable; no window is touched when the context is not an Activity.
    DisposableEffect(view) {
        val window = (view.context as? Activity)?.window
        window?.addFlags(FLAG_KEEP_SCREEN_ON)
        WindowFlagDisposable(window)
    }
    // Only CONNECTED counts; while CONNECTING or in ERROR, every remote control is disabled.
    val connected = uiState.connectionState == MaestroConnectionState.CONNECTED

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.maestro_title)) },
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsMaestroScreen.backIcon) },
                actions = {
                    IconButton(onClick = viewModel::showIpDialog, content = ComposableSingletonsMaestroScreen.changeIpIcon)
                    if (connected) {
                        // Disconnect is offered only while connected, while changing the IP is
                        // always available.
                        IconButton(onClick = viewModel::disconnect, content = ComposableSingletonsMaestroScreen.disconnectIcon)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF263238),
                    titleContentColor = Color.White,
                ),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The state label, followed by a middle dot and the connected address when there is
            // one; with no address, nothing is added.
            Text(
                text = stringResource(connectionStateLabel(uiState.connectionState)) +
                    (uiState.connectedIpAddress?.let { " · $it" } ?: ""),
                style = MaterialTheme.typography.titleMedium,
            )
            // The card stays until its dismiss button calls clearError.
            uiState.errorMessage?.let { error ->
                Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer)) {
                    Row(Modifier.padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(error, Modifier.weight(1f), color = MaterialTheme.colorScheme.onErrorContainer)
                        TextButton(onClick = viewModel::clearError) { Text(stringResource(R.string.dismiss)) }
                    }
                }
            }
            // onConnectClick is the same action as the top bar's IP button.
            MjpegStreamViewer(
                bitmap = uiState.latestFrameBitmap,
                connectionState = uiState.connectionState,
                onConnectClick = viewModel::showIpDialog,
            )
            // No card appears until the Esclavo has sent a status.
            uiState.deviceStatus?.let { DeviceStatusCard(it) }

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The label follows isRecording from the Esclavo's last status; with no status
                // yet, it offers start.
                val recording = uiState.deviceStatus?.isRecording == true
                Button(onClick = viewModel::toggleRecording, enabled = connected) {
                    Text(stringResource(if (recording) R.string.stop_recording else R.string.start_recording))
                }
                OutlinedButton(onClick = viewModel::switchCamera, enabled = connected) {
                    Text(stringResource(R.string.switch_camera))
                }
                OutlinedButton(onClick = viewModel::toggleTorch, enabled = connected) {
                    Text(stringResource(R.string.torch))
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.zoom))
                // A chip shows as selected only when selectedZoomRatio equals its ratio exactly;
                // any other value leaves none selected.
                ZOOM_RATIOS.forEach { ratio ->
                    FilterChip(
                        selected = uiState.selectedZoomRatio == ratio,
                        onClick = { viewModel.setZoomRatio(ratio) },
                        label = { Text(stringResource(R.string.zoom_ratio, ratio)) },
                        enabled = connected,
                    )
                }
            }
        }
    }

    // Drawn after the Scaffold so it sits above it; a dismiss request and Cancel both call
    // hideIpDialog, and Connect calls connectToEsclavo without arguments, so the address comes
    // from the view model's own ipAddressInput.
    if (uiState.showIpDialog) {
        AlertDialog(
            onDismissRequest = viewModel::hideIpDialog,
            icon = ComposableSingletonsMaestroScreen.connectDialogIcon,
            title = ComposableSingletonsMaestroScreen.connectDialogTitle,
            text = {
                OutlinedTextField(
                    value = uiState.ipAddressInput,
                    onValueChange = viewModel::updateIpAddressInput,
                    label = ComposableSingletonsMaestroScreen.slaveIpAddressLabel,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                )
            },
            confirmButton = {
                TextButton(onClick = { viewModel.connectToEsclavo() }, content = ComposableSingletonsMaestroScreen.connectButtonContent)
            },
            dismissButton = {
                TextButton(onClick = viewModel::hideIpDialog, content = ComposableSingletonsMaestroScreen.cancelButtonContent)
            },
        )
    }
}

/**
 * Shows one DeviceStatus as lines of text; the platform's short file-size formatter renders free
 * space, and the duration appears only while the Esclavo reports it is recording.
 */
@Composable
private fun DeviceStatusCard(status: DeviceStatus) {
    val context = LocalContext.current
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(status.deviceName, style = MaterialTheme.typography.titleMedium)
            Text(
                stringResource(
                    if (status.isCharging) R.string.battery_charging else R.string.battery_level,
                    status.batteryPercentage,
                ),
            )
            Text(stringResource(R.string.free_storage, Formatter.formatShortFileSize(context, status.availableStorageBytes)))
            Text(
                if (status.isRecording) {
                    stringResource(R.string.recording_duration, formatDuration(status.recordingDurationMillis))
                } else {
                    stringResource(R.string.not_recording)
                },
            )
            Text(stringResource(R.string.active_camera, status.activeCamera))
            Text(stringResource(if (status.isTorchOn) R.string.torch_on else R.string.torch_off))
        }
    }
}

/**
 * The when has no else, so a new MaestroConnectionState value fails to compile until it gets a
 * label here.
 */
private fun connectionStateLabel(state: MaestroConnectionState): Int = when (state) {
    MaestroConnectionState.DISCONNECTED -> R.string.state_disconnected
    MaestroConnectionState.CONNECTING -> R.string.state_connecting
    MaestroConnectionState.CONNECTED -> R.string.state_connected
    MaestroConnectionState.ERROR -> R.string.state_error
}

/** mm:ss of a recording's length. */
internal fun formatDuration(millis: Long): String {
    // Integer division drops the leftover milliseconds: 125_900 ms is 125 s, shown as 02:05.
    // Minutes are not wrapped into hours, so 3_600_000 ms shows 60:00.
    val seconds = millis / 1000
    return "%02d:%02d".format(seconds / 60, seconds % 60)
}
