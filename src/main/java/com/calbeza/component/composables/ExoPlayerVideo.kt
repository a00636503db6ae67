/*
 * Plays an Android resource video full-size, with no controls, inside Compose. One player is built
 * per context and shown by a PlayerView. On each lifecycle start event, a coroutine loads the item
 * into that player and starts it. The player is released when the composable leaves composition.
 */
package com.calbeza.component.composables

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.calbeza.component.components.prize_drops.PrizeDropsHelper
import kotlinx.coroutines.launch

@Composable
fun ExoPlayerVideo(videoPath: String) {
    val context = LocalContext.current
    // Kept across recompositions: the one player is the one the view shows and the one released.
    val exoPlayer = remember(context) { ExoPlayer.Builder(context).build() }


    val exoPlayerManager = rememberCoroutineScope()

    // videoPath becomes the path of an android.resource URI, so it must name a resource packaged
    // with the app.
    val uri = Uri.Builder()
        .scheme("android.resource")
        .path(videoPath)
        .build()

    val mediaSource = remember(uri) {
        MediaItem.Builder().setUri(uri).build()
    }

    // Loading runs on every ON_START, and setMediaItem replaces the current item, so returning to
    // the foreground plays the video again from its beginning.
    PrizeDropsHelper.ComposableLifecycle(LocalLifecycleOwner.current) { _, event ->
        if (event == Lifecycle.Event.ON_START) {
            exoPlayerManager.launch{
                exoPlayer.setMediaItem(mediaSource)
                // The video plays once and then stops.
                exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
                exoPlayer.prepare()
                exoPlayer.play()
            }
        }
    }

    // With the Unit key, this release runs once, when the composable leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    AndroidView(
        factory = {
            PlayerView(it).also { playerView ->
            playerView.player = exoPlayer
            playerView.clipToOutline = true
            // Zoom fills the view by cropping the video's edges, and clipToOutline limits drawing
            // to the view's outline.
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            playerView.useController = false
        }
        },
        modifier = Modifier.fillMaxSize()
    )
}
