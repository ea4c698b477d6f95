/*
 * Shows the remote camera's picture in a black 4:3 box. A non-null frame always wins. Without one,
 * the connection state chooses between the waiting placeholder and the off placeholder with its
 * connect button.
 */
package com.calrovex.mirror.ui.maestro

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calrovex.mirror.R
import com.calrovex.mirror.client.MaestroConnectionState

/**
 * The Esclavo's live picture: the latest frame, else the waiting placeholder while connecting or
 * connected, else the off placeholder with a button that opens the IP dialog.
 */
@Composable
fun MjpegStreamViewer(
    bitmap: Bitmap?,
    connectionState: MaestroConnectionState,
    onConnectClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The box takes its height from its width, so it keeps the same size whether it holds a frame
    // or a placeholder. The black shows through wherever the frame does not cover it.
    Box(
        modifier = modifier.fillMaxWidth().aspectRatio(4f / 3f).background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // Branch order matters: the bitmap is tested first, so with a frame present the state is
        // ignored; for example ERROR plus a bitmap still shows the picture.
        when {
            // Fit scales the whole frame into the box and keeps its ratio, so a 16:9 frame leaves
            // black bands above and below.
            bitmap != null -> Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = stringResource(R.string.live_stream),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
            // DISCONNECTED, ERROR and any other state fall to the else branch and get the connect
            // button.
            connectionState == MaestroConnectionState.CONNECTING ||
                connectionState == MaestroConnectionState.CONNECTED ->
                ComposableSingletonsMjpegStreamViewer.streamWaitingPlaceholder()
            else -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                ComposableSingletonsMjpegStreamViewer.streamOffPlaceholder()
                // The button only forwards the click to onConnectClick; the caller decides what
                // opens.
                OutlinedButton(
                    onClick = onConnectClick,
                    content = ComposableSingletonsMaestroScreen.connectOutlinedButtonContent,
                )
            }
        }
    }
}
