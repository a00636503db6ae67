package com.calbeza.gen6.util

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.SubscriptionDelegate
import com.calbeza.gen6.data.TopicDeltaDecoder
import com.calbeza.gen6.net.PubSubMessage

/**
 * Where LocalMetrics takes the user's model from (see LocalMetrics.setDataSource). The model starts
 * empty; the site configuration's currency reaches it through LocalMetrics.currencyCode, and the
 * session's balance topic ("<token>_BAL": BL the balance, CC its currency), which the session
 * router hands on as push messages, gives it the balance.
 */
class UserDataSource : SubscriptionDelegate {
    val model = UserModel()
    private val decoder = TopicDeltaDecoder("UserDataSource")

    init {
        AppState.sessionRouter.addDelegate(this)
    }

    override fun onPushMessage(message: PubSubMessage) {
        for (delta in decoder.decodeSingle(message.message, message.topic)) {
            val data = delta.snapshotData ?: continue
            data.getString(AttributeKey.of("CC"))?.let { model.currencyCode = it }
            data.getString(AttributeKey.FS_RG_BALANCELABEL)?.let { model.value = it }
        }
    }
}
