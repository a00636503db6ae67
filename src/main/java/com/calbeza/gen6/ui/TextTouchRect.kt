/*
 * Pairs a rectangle with a callback; both fields can be replaced.
 */
package com.calbeza.gen6.ui

import android.graphics.RectF

internal data class TextTouchRect(var rect: RectF, var callback: () -> Unit)
