package com.calbeza.component.components.featured_page.video_banner

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.calbeza.component.R
import com.calbeza.component.components.gamepod.GameDictionary
import com.calbeza.component.components.prize_drops.PrizeDropsHelper.toSp

/**
 * The game's info over the video banner while isGameInfoOpened: its name, the link to its
 * return-to-player page and the play button. Tapping the popup's background closes it.
 */
@Composable
fun GameVideoBannerInfoPopup(
    isGameInfoOpened: Boolean,
    gameDictionary: GameDictionary,
    onClose: () -> Unit,
    playButtonText: String,
    onPlayButtonClicked: () -> Unit,
    onRtpLinkClicked: () -> Unit,
) {
    if (!isGameInfoOpened) return

    Column(
        modifier = Modifier
            .background(colorResource(R.color.Grey33))
            .clickable { onClose() }
            .padding(8.dp),
    ) {
        Text(
            text = gameDictionary.gameName ?: "",
            color = colorResource(R.color.defaultTextColorWhite),
            fontSize = 14.dp.toSp(),
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = stringResource(R.string.game_video_banner_rtp),
            modifier = Modifier
                .padding(top = 4.dp)
                .clickable { onRtpLinkClicked() },
            color = colorResource(R.color.Green28FFBB),
            fontSize = 12.dp.toSp(),
            textDecoration = TextDecoration.Underline,
        )
        Button(
            onClick = onPlayButtonClicked,
            modifier = Modifier.padding(top = 8.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.Green28FFBB)),
        ) {
            Text(
                text = playButtonText,
                color = colorResource(R.color.Grey33),
                fontSize = 14.dp.toSp(),
            )
        }
    }
}
