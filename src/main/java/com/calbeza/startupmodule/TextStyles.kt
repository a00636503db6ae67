/*
 * Centered text styles that setup pages switch between. Each regular style has a size-13 small
 * twin, which SetupPage picks when the display is narrower than 360. Headings use the primary
 * color, body text the secondary color and button text the accent color.
 */
package com.calbeza.startupmodule

import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.TextStyle
import theme.Theme

val headingStyle = TextStyle2(TextStyle.getNormal(20f), Theme.primaryColor(), Gravity.center, lineSpacing = 10f)
val subheadingStyle = TextStyle2(TextStyle.getNormal(13f), Theme.primaryColor(), Gravity.center, lineSpacing = 5f)
val bodyStyle = TextStyle2(TextStyle.getNormal(18f), Theme.secondaryColor(), Gravity.center)
val bodySmallStyle = TextStyle2(TextStyle.getNormal(13f), Theme.secondaryColor(), Gravity.center)
val buttonStyle = TextStyle2(TextStyle.getNormal(18f), Theme.accentColor(), Gravity.center)
val buttonSmallStyle = TextStyle2(TextStyle.getNormal(13f), Theme.accentColor(), Gravity.center)
