/*
 * Holds shared text styles for the login package. Each style pairs a normal or bold font size with
 * a Theme colour and a gravity, and some add a line spacing of 3. Because these are vals of an
 * object, every style and its Theme call is evaluated once, when TextStyles is first accessed, and
 * the result is reused after that.
 */
package login

import theme.Theme
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2

object TextStyles {
    val captionCenter = TextStyle2(TextStyle.getNormal(12f), Theme.textPrimary(), Gravity.center, lineSpacing = 3f)
    val titleNatural = TextStyle2(TextStyle.getNormal(16f), Theme.textSecondary(), Gravity.natural)
    val subtitleNatural = TextStyle2(TextStyle.getNormal(16f), Theme.tertiaryText(), Gravity.natural)
    val boldTitleCenter = TextStyle2(TextStyle.getBold(15f), Theme.boldText(), Gravity.center)
    val mediumCenter = TextStyle2(TextStyle.getNormal(14f), Theme.textSecondary(), Gravity.center)
    val smallDetailCenter = TextStyle2(TextStyle.getNormal(13f), Theme.accentText(), Gravity.center)
    val labelCenter = TextStyle2(TextStyle.getNormal(13f), Theme.textSecondary(), Gravity.center, lineSpacing = 3f)
    val boldLabelCenter = TextStyle2(TextStyle.getBold(13f), Theme.mutedText(), Gravity.center, lineSpacing = 3f)
    /**
     * This is the only style that sets a TextOverflow (word wrapping), and it passes 3f
     * positionally after it.
     */
    val wrappedCaption = TextStyle2(TextStyle.getNormal(12f), Theme.textSecondary(), Gravity.center, TextOverflow.byWordWrapping, 3f)
    val plainCaption = TextStyle2(TextStyle.getNormal(12f), Theme.accentText(), Gravity.center)
    val boldTitleNatural = TextStyle2(TextStyle.getBold(13f), Theme.textSecondary(), Gravity.center)
    val labelLeft = TextStyle2(TextStyle.getNormal(13f), Theme.textSecondary(), Gravity.left, lineSpacing = 3f)
    val boldLabelRight = TextStyle2(TextStyle.getBold(13f), Theme.mutedText(), Gravity.right, lineSpacing = 3f)
}
