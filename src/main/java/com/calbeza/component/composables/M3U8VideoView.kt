package com.calbeza.component.composables

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/**
 * Plays an HLS (m3u8) stream muted and looping in the given player, which the caller owns.
 * onPlayingChanged follows the player's playing state; onVideoLoadedChanged turns true once the
 * first frame shows and false when playback fails.
 */
@Composable
fun M3U8VideoView(
    videoUrl: String,
    exoPlayer: ExoPlayer,
    onPlayingChanged: (Boolean) -> Unit,
    onVideoLoadedChanged: (Boolean) -> Unit,
) {
    // The stream is set again only when the url changes.
    LaunchedEffect(videoUrl) {
        if (videoUrl.isNotEmpty()) {
            exoPlayer.setMediaItem(
                MediaItem.Builder().setUri(videoUrl).setMimeType(MimeTypes.APPLICATION_M3U8).build()
            )
            exoPlayer.volume = 0f
            exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
            exoPlayer.prepare()
            exoPlayer.play()
        }
    }

    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                onPlayingChanged(isPlaying)
            }

            override fun onRenderedFirstFrame() {
                onVideoLoadedChanged(true)
            }

            override fun onPlayerError(error: PlaybackException) {
                onVideoLoadedChanged(false)
            }
        }
        exoPlayer.addListener(listener)
        onDispose { exoPlayer.removeListener(listener) }
    }

    AndroidView(
        factory = {
            PlayerView(it).also { playerView ->
                playerView.player = exoPlayer
                // Zoom fills the view and crops the overflow; no playback controls are shown.
                playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                playerView.useController = false
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}
