/*
 * Routes a two-argument call to one of three operations chosen by kind. Any kind other than 0 or 1
 * indexes into a TextSequence's text.
 */
package com.calbeza.gen6.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement
import text.TextSequence

internal class DispatchFunction2(val kind: Int): Function2<Any, Any, Any?> {
    override fun invoke(p1: Any, p2: Any): Any? = when (kind) {
        0 -> defaultLayoutAction(p1 as Viewable, p2 as LayoutProperties)
        1 -> (p1 as Boolean) || (p2 as CoroutineContext.Element) is CopyableThreadContextElement<*>
        else -> (p1 as TextSequence).text[p2 as Int]
    }
}
