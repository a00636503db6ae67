/*
 * Defines shared text styles, each built once on first request and then reused. Every style
 * follows the same pattern. A private builder combines a bold or normal font size, a theme colour
 * and an alignment. A lazy holder caches the result, and a public accessor returns the cached
 * value. Two maps at the end register view classes under the key "1".
 */
package com.calbeza.mainmodule

import theme.Theme
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextOverflow

private fun buildSmallBoldCentered(): TextStyle2 = TextStyle2(
    font = TextStyle.getBold(12f),
    color = Theme.textMuted(),
    alignment = Gravity.center
)

/**
 * Kotlin's default lazy is synchronized, so the builder runs once even if first read from several
 * threads. Theme colours are captured at that moment and not refreshed afterwards.
 */
private val smallBoldCentered = lazy { buildSmallBoldCentered() }

fun smallBoldCentered(): TextStyle2 = smallBoldCentered.value

private fun buildLargeBoldCentered(): TextStyle2 = TextStyle2(
    font = TextStyle.getBold(15f),
    color = Theme.textSecondary(),
    alignment = Gravity.center
)

private val largeBoldCentered = lazy { buildLargeBoldCentered() }

fun largeBoldCentered(): TextStyle2 = largeBoldCentered.value

private fun buildSmallLeft(): TextStyle2 = TextStyle2(
    font = TextStyle.getNormal(12f),
    color = Theme.textSecondary(),
    alignment = Gravity.left
)

private val smallLeft = lazy { buildSmallLeft() }

fun smallLeft(): TextStyle2 = smallLeft.value

/**
 * Same 15f bold centred font as largeBoldCentered, but in the primary text colour instead of the
 * secondary one.
 */
private fun buildLargeBoldCenteredAccent(): TextStyle2 = TextStyle2(
    font = TextStyle.getBold(15f),
    color = Theme.textPrimary(),
    alignment = Gravity.center
)

private val largeBoldCenteredAccent = lazy { buildLargeBoldCenteredAccent() }

fun largeBoldCenteredAccent(): TextStyle2 = largeBoldCenteredAccent.value

private fun buildExtraLargeLeft(): TextStyle2 = TextStyle2(
    font = TextStyle.getNormal(20f),
    color = Theme.textSecondary(),
    alignment = Gravity.left
)

private val extraLargeLeft = lazy { buildExtraLargeLeft() }

fun extraLargeLeft(): TextStyle2 = extraLargeLeft.value

private fun buildLargeCentered(): TextStyle2 = TextStyle2(
    font = TextStyle.getNormal(15f),
    color = Theme.textSecondary(),
    alignment = Gravity.center
)

private val largeCentered = lazy { buildLargeCentered() }

fun largeCentered(): TextStyle2 = largeCentered.value

/**
 * The only style that wraps by words and adds 3f line spacing, suited to multi-line text.
 */
private fun buildSmallCenteredWrapped(): TextStyle2 = TextStyle2(
    font = TextStyle.getNormal(12f),
    color = Theme.textSecondary(),
    alignment = Gravity.center,
    lineBreakMode = TextOverflow.byWordWrapping,
    lineSpacing = 3f
)

private val smallCenteredWrapped = lazy { buildSmallCenteredWrapped() }

fun smallCenteredWrapped(): TextStyle2 = smallCenteredWrapped.value

private fun buildLargeCenteredAccent(): TextStyle2 = TextStyle2(
    font = TextStyle.getNormal(15f),
    color = Theme.textAccent(),
    alignment = Gravity.center
)

private val largeCenteredAccent = lazy { buildLargeCenteredAccent() }

fun largeCenteredAccent(): TextStyle2 = largeCenteredAccent.value

/**
 * Maps the key "1" to the StemLayoutView class; a lookup with any other key returns null.
 */
val firstTypeRegistry = mapOf("1" to StemLayoutView::class)
/**
 * Same shape as firstTypeRegistry, but resolving "1" to PhoneLinkTextView.
 */
val secondTypeRegistry = mapOf("1" to PhoneLinkTextView::class)
