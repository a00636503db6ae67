/*
 * Holds four captured values and a kind number so that one call can run later with no arguments.
 * Kind 0 performs a card action on the stack, and any other kind forwards to the message
 * interceptor.
 */
package com.calbeza.cardstack

import com.calbeza.optimovemodule.DortatixHandler
import com.dortatix.android.optimobile.InAppMessageInterceptorCallback
import java.io.Serializable
import kotlin.jvm.internal.I

class DeferredCall(
    val target: Any?,
    val second: Any?,
    val first: Serializable?,
    val third: Any?,
    val kind: Int,
) : () -> Any? {
    /**
     * The captures are cast on each call, so a mismatched type throws only when this runs.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> CardStack
            .performCardAction(target as CardStack, second as StackCard, first as String, third as CardStack.Action)
        else -> DortatixHandler.MessageInterceptor
            .intercept(target as DortatixHandler, second as I, first as I, third as InAppMessageInterceptorCallback)
    }
}
