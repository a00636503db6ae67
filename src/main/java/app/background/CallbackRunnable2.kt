/*
 * Runs one of four deferred calls chosen by mode, casting the three stored fields to the types
 * that branch needs; a mode whose fields hold other types fails with ClassCastException when run.
 */
package app.background

import com.appsflyer.internal.AFi1aSDK
import com.appsflyer.internal.AFj1sSDK
import com.calbeza.cardstack.CardStack
import com.calbeza.cardstack.StackCard
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.TopicSubscriptionManager

class CallbackRunnable2(
    @JvmField val result: Any?,
    @JvmField val mode: Int,
    @JvmField val resultCallback: Any?,
    @JvmField val errorCallback: Any?
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (mode) {
            0 -> {
                // In mode 0 the fields are used against their names: result holds the
                // ResultCallback, resultCallback the status, and errorCallback the ErrorCallback;
                // either callback may be null and is then skipped.
                val status = resultCallback as AppLogs.ResultStatus
                (result as ApiClient.ResultCallback?)?.onResult(
                    status,
                    null
                )
                (errorCallback as ApiClient.ErrorCallback?)?.onError(
                    status,
                    null
                )
            }
            1 -> AFj1sSDK.d(result as AFj1sSDK, resultCallback as AFi1aSDK, errorCallback as Runnable)
            2 -> CardStack.completeCardAction(result as CardStack, resultCallback as () -> Unit, errorCallback as StackCard)
            else -> TopicSubscriptionManager.addSubscription(
                result as TopicSubscriptionManager,
                resultCallback as String,
                errorCallback as Stem
            )
        }
    }
}
