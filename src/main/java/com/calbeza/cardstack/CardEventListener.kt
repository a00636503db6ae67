/*
 * Implements every web event callback for a card page as an empty handler, so all events reaching
 * it are ignored.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.ui.NativeEvent
import com.calbeza.gen6.ui.WebEventListener

class CardEventListener(private val card: WebCardPage) : WebEventListener {
    override fun onError() {}
    override fun onReady() {}
    override fun onPageReset() {}
    override fun onClose2() {}
    override fun onSuspendedChanged(value: Boolean) {}
    override fun onMessageReceived(type: NativeEvent, message: String) {}
}
