package com.calbeza.startupmodule

import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextFormat
import com.calbeza.gen6.ui.TextStyle
import theme.Theme

/**
 * Large and small pairs; SetupPage picks the small style when the display is narrower than 360.
 */
val headingStyle = TextFormat(TextStyle.Default(20f), Theme.primaryColor(), Gravity.center, lineSpacing = 10f)
val subheadingStyle = TextFormat(TextStyle.Default(13f), Theme.primaryColor(), Gravity.center, lineSpacing = 5f)
val bodyStyle = TextFormat(TextStyle.Default(18f), Theme.secondaryColor(), Gravity.center)
val bodySmallStyle = TextFormat(TextStyle.Default(13f), Theme.secondaryColor(), Gravity.center)
val buttonStyle = TextFormat(TextStyle.Default(18f), Theme.accentColor(), Gravity.center)
val buttonSmallStyle = TextFormat(TextStyle.Default(13f), Theme.accentColor(), Gravity.center)
