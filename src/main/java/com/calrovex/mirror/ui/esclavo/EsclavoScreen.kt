/*
 * Draws the Esclavo screen from the view model's state and ties the view model to the screen's
 * time in composition. The server starts when the screen enters composition, and everything stops
 * when it leaves. The camera binds only once the camera permission is held. Permissions are read
 * again from the system after each request result, and the list of missing ones both gates the
 * camera and shows the grant button. JPEG frames from the camera flow are decoded off the main
 * thread into the preview, and dark-screen mode lays a tap-to-dismiss black overlay over
 * everything.
 */
package com.calrovex.mirror.ui.esclavo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.text.format.Formatter
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calrovex.mirror.R
import com.calrovex.mirror.ui.maestro.formatDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both permissions are requested together; only CAMERA gates binding the camera, while the view
 * model checks audio again when a recording starts.
 */
private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

/**
 * The permissions not yet granted, in PERMISSIONS order; an empty list means both are held.
 */
private fun missingPermissions(context: Context) = PERMISSIONS.filter {
    context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
}

/**
 * The remote camera: its picture, its server's address and state, and the Maestro's connection.
 * Runs the server while shown, the camera once it may be used, and keeps the screen on.
 */
@Composable
fun EsclavoScreen(
    viewModel: EsclavoViewModel = LocalContext.current.let { context ->
        viewModel(EsclavoViewModel::class, factory = remember(context) { EsclavoViewModelFactory(context) })
    },
    onBack: () -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val view = LocalView.current
    // Read when first composed and then refreshed only by the launcher's callback, so a grant made
    // elsewhere while this screen is open is not seen until the screen is composed anew.
    var missing by remember { mutableStateOf(missingPermissions(context)) }
    // The result map is ignored; asking the system again gives the actual state after the dialog,
    // including permissions denied earlier.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        missing = missingPermissions(context)
    }

    // When the view's context is not an Activity the window is null and no flag is set; the
    // returned WindowFlagDisposable is what runs when the view changes or the screen leaves
    // composition.
    DisposableEffect(view) {
        val window = (view.context as? Activity)?.window
        window?.addFlags(FLAG_KEEP_SCREEN_ON)
        WindowFlagDisposable(window)
    }
    // Keyed on the view model, so the server starts once per view model; stop runs when the screen
    // leaves composition and also releases the camera and the battery receiver.
    DisposableEffect(viewModel) {
        viewModel.startServer()
        onDispose { viewModel.stop() }
    }
    val cameraAllowed = Manifest.permission.CAMERA !in missing
    // Runs again when the permission arrives or the lifecycle owner changes; nothing happens while
    // the camera is not allowed, and losing the permission does not unbind here.
    LaunchedEffect(cameraAllowed, lifecycleOwner) {
        if (cameraAllowed) viewModel.startCamera(lifecycleOwner)
    }
    // Starts as null, so the black box stays empty until the first frame; each JPEG is decoded on
    // Dispatchers.Default, and a frame that fails to decode sets the image back to null.
    val frame by produceState<ImageBitmap?>(null, viewModel) {
        viewModel.cameraFrames.collect { jpeg ->
            value = withContext(Dispatchers.Default) { BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)?.asImageBitmap() }
        }
    }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            Row(
                modifier = Modifier.fillMaxWidth().background(Color(0xFF263238)).statusBarsPadding().padding(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) { BackIcon() }
                Text(
                    text = stringResource(R.string.esclavo_title),
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge,
                )
                IconButton(onClick = viewModel::switchCamera) { SwitchCameraIcon() }
                // Only turns the overlay on; the overlay's own click turns it off.
                IconButton(onClick = { viewModel.setDarkScreenActive(true) }) { DarkScreenIcon() }
            }
            // A fixed 4:3 area; ContentScale.Fit letterboxes frames of any other shape inside it.
            Box(
                modifier = Modifier.fillMaxWidth().aspectRatio(4f / 3f).background(Color.Black),
                contentAlignment = Alignment.Center,
            ) {
                frame?.let {
                    Image(it, stringResource(R.string.camera_picture), Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                }
            }
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Falls back to the no-network string when the view model found no IPv4 address.
                Text(
                    text = stringResource(R.string.server_address, uiState.ipAddress ?: stringResource(R.string.no_network), uiState.port),
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(stringResource(R.string.server_state, uiState.serverState))
                Text(stringResource(R.string.connected_clients, uiState.connectedClientsCount))
                // The when has no else, so a new ConnectionState value needs a string here before
                // this compiles.
                Text(
                    stringResource(
                        when (uiState.connectionState) {
                            ConnectionState.WAITING_FOR_MAESTRO -> R.string.waiting_for_maestro
                            ConnectionState.CONNECTED -> R.string.maestro_connected
                            ConnectionState.RECORDING -> R.string.maestro_recording
                        },
                    ),
                )
                if (uiState.isRecording) {
                    // formatDuration gives mm:ss; for example, 75_000 ms shows as 01:15.
                    Text(
                        text = "● " + stringResource(R.string.recording_duration, formatDuration(uiState.recordingDurationMillis)),
                        color = Color(0xFFD32F2F),
                    )
                }
                // The same percentage goes into both strings; charging only chooses which text is
                // used.
                Text(
                    stringResource(
                        if (uiState.isCharging) R.string.battery_charging else R.string.battery_level,
                        uiState.batteryPercentage,
                    ),
                )
                Text(stringResource(R.string.free_storage, Formatter.formatShortFileSize(context, uiState.availableStorageBytes)))
                Text(stringResource(R.string.active_camera, uiState.activeCamera))
                Text(stringResource(if (uiState.isTorchOn) R.string.torch_on else R.string.torch_off))
                Text(stringResource(R.string.zoom_level, uiState.zoomRatio))
                uiState.lastError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                if (missing.isNotEmpty()) {
                    Text(stringResource(R.string.permissions_needed))
                    // Asks only for the permissions still missing.
                    Button(onClick = { permissionLauncher.launch(missing.toTypedArray()) }) { GrantPermissionsLabel() }
                }
            }
        }

        // Drawn last in the Box, so it covers the whole scrolling column and takes every tap; any
        // tap on it clears dark mode.
        if (uiState.isDarkScreenActive) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .clickable { viewModel.setDarkScreenActive(false) },
                contentAlignment = Alignment.BottomCenter,
            ) {
                Box(
                    Modifier
                        .padding(bottom = 48.dp)
                        .background(Color(0xFF303030), RoundedCornerShape(50)),
                ) {
                    DarkScreenPanel()
                }
            }
        }
    }
}
