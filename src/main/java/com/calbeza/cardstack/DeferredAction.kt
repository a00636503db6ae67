/*
 * A no-argument callable bound to a CardStack: mode 0 runs the stack's deferred action with the
 * argument, and any other mode removes the argument as a card.
 */
package com.calbeza.cardstack

import kotlin.jvm.internal.I

class DeferredAction(
    @JvmField val owner: CardStack,
    @JvmField val argument: Any?,
    @JvmField val mode: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (mode) {
            0 -> CardStack.runDeferredAction(owner, argument as I)
            else -> {
                owner.removeCard(argument as StackCard)
                Unit
            }
        }
}
