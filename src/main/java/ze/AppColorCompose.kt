package ze

import androidx.compose.ui.graphics.Color
import s4.AppColor

/**
 * The colour for Compose.
 */
fun AppColor.asComposeColor(): Color = Color(argb)
