package com.calbeza.component.composables

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.isSpecified

/**
 * Text on one line that shrinks its font until it fits its width; it is drawn once it fits.
 */
@Composable
fun ResponsiveText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
) {
    var textStyle by remember(text, style) { mutableStateOf(style) }
    var readyToDraw by remember(text, style) { mutableStateOf(false) }

    Text(
        text = text,
        modifier = modifier.drawWithContent { if (readyToDraw) drawContent() },
        style = textStyle,
        maxLines = 1,
        softWrap = false,
        onTextLayout = { result ->
            if (result.didOverflowWidth && textStyle.fontSize.isSpecified) {
                textStyle = textStyle.copy(
                    fontSize = textStyle.fontSize * SHRINK_FACTOR,
                    lineHeight = if (textStyle.lineHeight.isSpecified) textStyle.lineHeight * SHRINK_FACTOR else textStyle.lineHeight,
                )
            } else {
                readyToDraw = true
            }
        },
    )
}

private const val SHRINK_FACTOR = 0.9f
