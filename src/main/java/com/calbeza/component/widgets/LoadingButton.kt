package com.calbeza.component.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * A button that can show a spinner in place of its text while what it started is loading; it
 * cannot be pressed meanwhile.
 */
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle,
) : AppCompatButton(context, attrs, defStyleAttr) {

    private var isLoading = false
    private var textBeforeLoading: CharSequence? = null
    private var drawablesBeforeLoading: Array<Drawable?>? = null
    private val spinner = CircularProgressDrawable(context).apply {
        setStyle(CircularProgressDrawable.DEFAULT)
        setColorSchemeColors(currentTextColor)
    }

    fun setLoading(loading: Boolean) {
        if (loading == isLoading) return
        if (loading) {
            isLoading = true
            textBeforeLoading = text
            drawablesBeforeLoading = compoundDrawablesRelative
            text = ""
            val size = spinner.intrinsicWidth.takeIf { it > 0 } ?: (textSize * 2).toInt()
            spinner.setBounds(0, 0, size, size)
            setCompoundDrawablesRelative(null, spinner, null, null)
            spinner.start()
            isEnabled = false
        } else {
            reset()
        }
    }

    /**
     * Back to the button as it was before loading.
     */
    fun reset() {
        if (!isLoading) return
        isLoading = false
        spinner.stop()
        drawablesBeforeLoading?.let { setCompoundDrawablesRelative(it[0], it[1], it[2], it[3]) }
        text = textBeforeLoading
        isEnabled = true
    }
}
