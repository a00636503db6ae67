/*
 * Holds the locals of a suspended redirect-handling call between resumptions, and sends each
 * resume back into handleCall with itself as the continuation.
 */
package net.jalvovia

import app.core.Continuation2
import app.core.ContinuationHolder
import kotlin.jvm.internal.Ref

// Continuation state of the redirect-handling suspend function.
class RedirectContinuation(completion: Continuation2? = null) : ContinuationHolder(completion) {
    var rawResult    : Any?          = null
    var requestRef   : Ref.ObjectRef<Any?>? = null
    var attemptRef   : Ref.ObjectRef<Any?>? = null
    var call         : Any?          = null
    var request      : Any?          = null
    var pluginInstance: Any?         = null
    var url          : Any?          = null
    var redirectLocation: String?    = null
    var isRedirect   : Boolean       = false
    var responseRef  : Ref.ObjectRef<Any?>? = null
    var label        : Int           = 0

    override fun invokeSuspend(s: Any?): Any? {
        rawResult = s
        // Sets the top bit while keeping the step bits, so label 1 becomes 0x80000001.
        label = label or Int.MIN_VALUE
        return handleCall(null, null, null, null, this)
    }
}
