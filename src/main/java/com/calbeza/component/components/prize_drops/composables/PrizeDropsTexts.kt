/*
 * Renders the prize drops texts as five composables, each passing the caller's text and modifier
 * to a text composable with a fixed colour, weight and drop shadow. Sizes are given in Dp and
 * passed through toSp before reaching the text. The composables share no state and need no call
 * order.
 */
package com.calbeza.component.components.prize_drops.composables

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calbeza.component.components.prize_drops.PrizeDropsHelper.toSp
import com.calbeza.component.composables.ResponsiveText
import s4.AppColor
import ze.asComposeColor

/**
 * The caller picks the size and line height. Only the shadow goes through style, and Text's
 * explicit parameters take precedence over style.
 */
@Composable
internal fun BoldGreenText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: Dp,
    lineHeight: Dp
) {

    Text(
        text = text,
        modifier = modifier,
        color = AppColor.Green28FFBB.asComposeColor(),
        fontSize = fontSize.toSp(),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        lineHeight = lineHeight.toSp(),
        style = TextStyle(
            shadow = Shadow(
                color = AppColor.Blackα10.asComposeColor(),
                blurRadius = 5f
            )
        )
    )
}

/**
 * All settings are packed into one TextStyle for ResponsiveText. No colour or alignment is set
 * here, so those depend on ResponsiveText.
 */
@Composable
internal fun BoldWhiteText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: Dp,
    lineHeight: Dp
) {
    ResponsiveText(
        text = text,
        modifier = modifier,
        style = TextStyle(
            fontSize = fontSize.toSp(),
            fontWeight = FontWeight.Bold,
            shadow = Shadow(color = AppColor.Blackα50.asComposeColor(), blurRadius = 5f),
            lineHeight = lineHeight.toSp()
        )
    )
}

/**
 * Uses a fixed 10 dp font on a 12 dp line with medium weight. It shares the lighter 40-alpha
 * shadow with the two functions below.
 */
@Composable
internal fun MediumWhiteText(text:String, modifier: Modifier = Modifier) {

    Text(
        text = text,
        modifier = modifier,
        color = AppColor.WhiteFF.asComposeColor(),
        fontSize= 10.dp.toSp(),
        textAlign = TextAlign.Center,
        fontWeight= FontWeight.Medium,
        lineHeight = 12.dp.toSp(),
        style = TextStyle(
            shadow = Shadow(color = AppColor.Blackα40.asComposeColor(), blurRadius = 3f)
        )
    )
}

/**
 * Identical to MediumWhiteText except for bold weight, so a style change meant for both must be
 * made in each.
 */
@Composable
internal fun PrizesAvailable(text:String, modifier: Modifier = Modifier) {

    Text(
        text = text,
        modifier = modifier,
        color = AppColor.WhiteFF.asComposeColor(),
        fontSize = 10.dp.toSp(),
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.Bold,
        lineHeight = 12.dp.toSp(),
        style = TextStyle(
            shadow = Shadow(
                color = AppColor.Blackα40.asComposeColor(),
                blurRadius = 3f
            )
        )
    )
}

/**
 * Sets no fontWeight, so the weight falls back to the default text style.
 */
@Composable
internal fun RegularWhiteText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = AppColor.WhiteFF.asComposeColor(),
        fontSize = 10.dp.toSp(),
        textAlign = TextAlign.Center,
        lineHeight = 12.dp.toSp(),
        style = TextStyle(
            shadow = Shadow(
                color = AppColor.Blackα40.asComposeColor(),
                blurRadius = 3f
            )
        )
    )
}
