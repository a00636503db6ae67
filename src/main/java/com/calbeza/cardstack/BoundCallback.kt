/*
 * Wraps several one-argument calls in one function object. The constructor stores two captured
 * values and a kind number, and invoke casts the captures and the incoming value to the types the
 * selected call expects, then forwards them.
 */
package com.calbeza.cardstack

import android.graphics.Rect
import com.appsflyer.internal.n_2
import com.calbeza.gen6.ui.FrameTracker
import com.calbeza.gen6.ui.ViewSize
import com.calbeza.loginmodule.LoginResponse
import com.calbeza.pushnotificationslib.TokenRegistrar
import dispatch.HandlerDispatcher
import kotlin.jvm.internal.F_2
import kotlin.jvm.internal.G_2

/** One-argument callbacks bound to their captured values; [kind] selects which one runs. */
class BoundCallback(val kind: Int, val second: Any?, val first: Any?) : (Any?) -> Any? {

    /**
     * Builds kind 1 and puts the arguments into the (second, first) slots of the primary
     * constructor.
     */
    constructor(first: StackCard, second: F_2) : this(1, second, first)

    /**
     * A value of the wrong type for the stored kind throws ClassCastException, and any kind other
     * than 0 to 5 falls to the last branch.
     */
    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> CardStack
              .onCardResized(second as G_2, first as StackCard, value as ViewSize)
            1 -> CardStack
              .onCardOffset(first as StackCard, second as F_2, value as Float)
            2 -> ExpandingCard.onResize(second as F_2, first as F_2, value as ViewSize)
            3 -> FrameTracker.onSizeChanged(second as FrameTracker, first as Rect, value as ViewSize)
            4 -> LoginResponse
              .onBytesReceived(second as LoginResponse, first as String, value as ByteArray)
            5 -> TokenRegistrar
              .onTokenReceived(second as String, first as String, value as String)
            else -> {
              (second as HandlerDispatcher)
                .handler
                .removeCallbacks(first as n_2)
              // That branch only removes a pending callback, so it returns Unit.
              Unit
              }
              }
}
