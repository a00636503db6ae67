/*
 * Turns a one-argument call into one of two calls chosen by kind. Each call gets the stored
 * receiver, a Ref holder and the callback.
 */
package com.calbeza.gen6.ui

import java.io.Serializable
import kotlin.jvm.internal.Ref

internal class ForwardingFunction1(val receiver: Any, val extra: Serializable, val callback: () -> Unit, val kind: Int) : Function1<Any, Any?> {
    override fun invoke(p1: Any): Any? = when (kind) {
        0 -> (receiver as com.calbeza.gen6.ui.Layout).applyLayoutCallback(extra as Ref.BooleanRef, callback, p1 as com.calbeza.gen6.ui.LayoutHost)
        else -> com.calbeza.gen6.ui.AnimationRunner.jumpTo(receiver as com.calbeza.gen6.ui.Tween, extra as Ref.IntRef, callback, p1 as Double)
    }
}
