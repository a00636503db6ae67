package com.calbeza.cardstack

import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import theme.Theme

// Shared text styles for the card stack views.

/** Regular text at size 13, centred. */
private fun getDefaultStyle(): TextStyle2 = TextStyle2(
    font = TextStyle.getNormal(13f),
    color = Theme.textPrimary(),
    alignment = Gravity.center,
    lineSpacing = 3f
)

/** Bold text at size 15, centred. */
private fun getBoldStyle(): TextStyle2 = TextStyle2(
    font = TextStyle.getBold(15f),
    color = Theme.textPrimary(),
    alignment = Gravity.center
)

/** Lazily created style from [getDefaultStyle]. */
val defaultTextStyle: TextStyle2 by lazy { getDefaultStyle() }

/** Lazily created style from [getBoldStyle]. */
val boldTextStyle: TextStyle2 by lazy { getBoldStyle() }
