package com.calbeza.mainmodule

import theme.Theme
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextOverflow

private fun buildSmallBoldCentered(): TextStyle = TextStyle(
    font = TextStyle.getBold(12f),
    color = Theme.textMuted(),
    gravity = Gravity.center
)

private val smallBoldCentered = lazy { buildSmallBoldCentered() }

fun smallBoldCentered(): TextStyle = smallBoldCentered.value

private fun buildLargeBoldCentered(): TextStyle = TextStyle(
    font = TextStyle.getBold(15f),
    color = Theme.textSecondary(),
    gravity = Gravity.center
)

private val largeBoldCentered = lazy { buildLargeBoldCentered() }

fun largeBoldCentered(): TextStyle = largeBoldCentered.value

private fun buildSmallLeft(): TextStyle = TextStyle(
    font = TextStyle.getNormal(12f),
    color = Theme.textSecondary(),
    gravity = Gravity.left
)

private val smallLeft = lazy { buildSmallLeft() }

fun smallLeft(): TextStyle = smallLeft.value

private fun buildLargeBoldCenteredAccent(): TextStyle = TextStyle(
    font = TextStyle.getBold(15f),
    color = Theme.textPrimary(),
    gravity = Gravity.center
)

private val largeBoldCenteredAccent = lazy { buildLargeBoldCenteredAccent() }

fun largeBoldCenteredAccent(): TextStyle = largeBoldCenteredAccent.value

private fun buildExtraLargeLeft(): TextStyle = TextStyle(
    font = TextStyle.getNormal(20f),
    color = Theme.textSecondary(),
    gravity = Gravity.left
)

private val extraLargeLeft = lazy { buildExtraLargeLeft() }

fun extraLargeLeft(): TextStyle = extraLargeLeft.value

private fun buildLargeCentered(): TextStyle = TextStyle(
    font = TextStyle.getNormal(15f),
    color = Theme.textSecondary(),
    gravity = Gravity.center
)

private val largeCentered = lazy { buildLargeCentered() }

fun largeCentered(): TextStyle = largeCentered.value

private fun buildSmallCenteredWrapped(): TextStyle = TextStyle(
    font = TextStyle.getNormal(12f),
    color = Theme.textSecondary(),
    gravity = Gravity.center,
    overflow = TextOverflow.byWordWrapping,
    lineSpacingExtra = 3f
)

private val smallCenteredWrapped = lazy { buildSmallCenteredWrapped() }

fun smallCenteredWrapped(): TextStyle = smallCenteredWrapped.value

private fun buildLargeCenteredAccent(): TextStyle = TextStyle(
    font = TextStyle.getNormal(15f),
    color = Theme.textAccent(),
    gravity = Gravity.center
)

private val largeCenteredAccent = lazy { buildLargeCenteredAccent() }

fun largeCenteredAccent(): TextStyle = largeCenteredAccent.value

val firstTypeRegistry = mapOf("1" to StemLayoutView::class)
val secondTypeRegistry = mapOf("1" to PhoneLinkTextView::class)
