/*
 * Extends WebView so callers can turn off scrolling or tapping and can track the touch state. It
 * tells a vertical drag apart from a tap by how far the finger moves. A drag of more than 20 px
 * from the down point makes the view intercept the release. It also reports draws and scroll
 * changes through optional callbacks.
 */
package com.calbeza.gen6.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.webkit.WebView
import kotlin.math.abs

open class ScrollControlWebView(context: Context) : WebView(
    context
) {
    var allowScrolling = true
    var allowTapping = true
    var hasOverScrolled = false
    var isTouchActive = false
    var bypassTouches = false
    var onDrawCallback: (() -> Unit)? = null

    private var intercepting = true
    private var lastTouchY = 0f

    var onScrollHandler: (() -> Unit)? = null

    /**
     * True when the page is taller than the view, so it can scroll vertically.
     */
    fun isScrollable(): Boolean = computeVerticalScrollRange() > height

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Posting defers the callback until after the current draw pass, instead of running it
        // inside onDraw.
        post { onDrawCallback?.invoke() }
    }

    /**
     * Feeds every intercepted event to this view's own onTouchEvent, unless bypassed, so the touch
     * flags update even while a child handles the gesture.
     */
    final override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (!bypassTouches) {
            onTouchEvent(event)
        }

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // intercepting starts as true, so moves seen before any ACTION_DOWN are never
                // checked.
                intercepting = false
                lastTouchY = event!!.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                if (intercepting) {
                    return false
                }

                // Uses raw screen Y. For example, a down at 100 then a move to 125 exceeds 20 and
                // marks the gesture as a drag.
                if (abs(event!!.rawY - lastTouchY) > 20) {
                    intercepting = true
                }
            }

            MotionEvent.ACTION_UP -> {
                if (intercepting) {
                    // A drag claims the ACTION_UP, so children do not receive the release as a
                    // tap. Short gestures fall through to the WebView's default.
                    return true
                }

                return super.onInterceptTouchEvent(event)
            }
        }

        return false
    }

    final override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The handler fires before the superclass processes the change.
        onScrollHandler?.invoke()
        super.onScrollChanged(l, t, oldl, oldt)
    }

    @SuppressLint("ClickableViewAccessibility")
    final override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When tapping is off, the event is refused before the flags update and before the WebView
        // sees it.
        if (!allowTapping) {
            return false
        }

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchActive = true
                hasOverScrolled = false
            }

            MotionEvent.ACTION_UP -> {
                isTouchActive = false
                hasOverScrolled = false
            }
        }

        return super.onTouchEvent(event)
    }

    final override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean,
    ): Boolean {
        // With scrolling off, no scroll is applied and false is returned. Otherwise
        // hasOverScrolled mirrors whether the superclass reported clamping to the scroll range.
        if (allowScrolling) {
            var overScrolledBy = super.overScrollBy(
                deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent
            )

            hasOverScrolled = overScrolledBy
            return hasOverScrolled
        }

        return false
    }
}
