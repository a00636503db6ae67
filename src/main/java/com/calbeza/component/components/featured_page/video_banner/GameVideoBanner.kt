/*
 * Shows a game banner that displays a background image until the streamed video reports it has
 * loaded, then swaps to the video by changing alpha rather than removing either layer. Inside one
 * Box it stacks the image, the video, a bottom-centred title with play button, and a bottom-end
 * column holding a play/pause toggle, an info toggle and an info popup. Three remembered flags
 * drive this: the video view's callbacks set the playing and loaded flags, and the info icon and
 * popup share the open flag. The ExoPlayer is built per context, prepared on every composition and
 * released on dispose.
 */
package com.calbeza.component.components.featured_page.video_banner

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.Alignment
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer

import coil.compose.AsyncImage

import com.calbeza.component.R
import com.calbeza.component.composables.M3U8VideoView
import com.calbeza.component.components.gamepod.GameDictionary

import com.calbeza.component.components.prize_drops.PrizeDropsHelper.toSp

/**
 * Both the main play button and the popup's play button invoke onPlayClick, so a caller sees one
 * action from either.
 */
@Composable
fun GameVideoBanner(
    gameVideoBannerData: GameVideoBannerData,
    gameDictionary: GameDictionary,
    onPlayClick: () -> Unit,
    onRtpLinkClick: () -> Unit,
) {
    // The banner data is captured on first composition only.
    val bannerData = remember { gameVideoBannerData }
    val context = LocalContext.current
    // Keying on context means a new context builds a new player, and because DisposableEffect is
    // keyed on exoPlayer, the previous player is released when that happens.
    val exoPlayer = remember(context) { ExoPlayer.Builder(context).build() }
    // prepare does nothing once the player has left the idle state.
    exoPlayer.prepare()
    // The banner owns the player, so it releases it when it leaves the composition.
    DisposableEffect(exoPlayer) {
        onDispose { exoPlayer.release() }
    }
    // Clicking the toggle only calls pause or play; this flag changes only when the video view
    // reports it through onPlayingChanged.
    var isVideoPlaying by remember { mutableStateOf(false) }
    // Drives both alphas in opposite directions, so when false the image shows at 1f and the video
    // at 0f, and when true the reverse.
    var isVideoLoaded by remember { mutableStateOf(false) }
    var isGameInfoOpened by remember { mutableStateOf(false) }

    // Height is clamped between the two dimension resources; children are drawn in order, so later
    // ones sit on top of earlier ones.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(
                min = dimensionResource(id = R.dimen.game_video_banner_height),
                max = dimensionResource(id = R.dimen.game_video_banner_height_max),
            )
            .padding(bottom = dimensionResource(R.dimen.game_video_banner_bottom_margin)),
    ) {
        AsyncImage(
            model = bannerData.backgroundImageUrl,
            contentDescription = "",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .matchParentSize(),
            alpha = if (!isVideoLoaded) 1f else 0f,
        )

        // The video stays composed even while invisible, so it can load behind the image;
        // composing it only when loaded would mean isVideoLoaded never became true.
        Box(
            modifier = Modifier
                .matchParentSize()
                .alpha(if (isVideoLoaded) 1f else 0f),
        ) {
            // A missing video URL is passed as an empty string instead of null.
            M3U8VideoView(
                videoUrl = bannerData.backgroundVideoUrl ?: "",
                exoPlayer = exoPlayer,
                onPlayingChanged = { isVideoPlaying = it },
                onVideoLoadedChanged = { isVideoLoaded = it },
            )
        }

        Column(
            modifier = Modifier
                .wrapContentHeight()
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null game name renders as empty text; toSp converts the dimension resources for
            // font size and line height.
            Text(
                text = gameDictionary.gameName ?: "",
                modifier = Modifier
                    .padding(bottom = dimensionResource(R.dimen.game_video_banner_title_bottom_margin)),
                color = colorResource(R.color.defaultTextColorWhite),
                fontSize = dimensionResource(R.dimen.game_video_banner_title_font_size).toSp(),
                fontWeight = FontWeight.Bold,
                lineHeight = dimensionResource(R.dimen.game_video_banner_title_line_height).toSp(),
            )

            GameVideoBannerButton(
                playButtonText = bannerData.buttonText ?: "",
                onPlayButtonClicked = onPlayClick,
            )
        }

        // Drawn after the centred column, so these controls sit above it wherever the two overlap,
        // inset 8dp from the bottom-end corner.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .padding(end = 8.dp, bottom = 8.dp)
                .align(Alignment.BottomEnd),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.End,
        ) {
            // The current flag picks both the image and the action, so while playing it shows the
            // pause image and a click pauses.
            AsyncImage(
                model = if (isVideoPlaying) bannerData.videoPauseImage else bannerData.videoPlayImage,
                contentDescription = "",
                modifier = Modifier
                    .width(dimensionResource(R.dimen.game_video_banner_video_switcher_width))
                    .clickable {
                        if (isVideoPlaying) exoPlayer.pause() else exoPlayer.play()
                    },
            )

            // The same flag that shows the popup swaps this icon to a cross, so one tap opens and
            // the next closes.
            Image(
                painter = painterResource(
                    id = if (isGameInfoOpened) R.drawable.game_info_cross else R.drawable.casino_game_info_icon
                ),
                contentDescription = "",
                modifier = Modifier
                    .width(dimensionResource(R.dimen.game_video_banner_info_switcher_width))
                    .height(dimensionResource(R.dimen.game_video_banner_info_switcher_height))
                    .clickable { isGameInfoOpened = !isGameInfoOpened },
                contentScale = ContentScale.Fit,
            )

            // The popup's onClose resets the flag to false, which also switches the icon above
            // back from the cross.
            GameVideoBannerInfoPopup(
                isGameInfoOpened = isGameInfoOpened,
                gameDictionary = gameDictionary,
                onClose = { isGameInfoOpened = false },
                playButtonText = bannerData.buttonText ?: "",
                onPlayButtonClicked = onPlayClick,
                onRtpLinkClicked = onRtpLinkClick,
            )
        }
    }
}

/**
 * A default no-op click handler lets the button be composed without an action.
 */
@Composable
private fun GameVideoBannerButton(
    playButtonText: String,
    onPlayButtonClicked: () -> Unit = {},
) {
    // Only a minimum width is set, so longer text widens the button; the label size is a fixed
    // 14dp converted with toSp.
    Button(
        onClick = onPlayButtonClicked,
        modifier = Modifier
            .widthIn(min = dimensionResource(R.dimen.game_video_banner_play_button_min_width))
            .padding(bottom = dimensionResource(R.dimen.game_video_banner_play_button_bottom_margin)),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.Green28FFBB)),
        content = {
            Text(
                text = playButtonText,
                color = colorResource(R.color.Grey33),
                fontSize = 14.dp.toSp(),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        }
    )
}
