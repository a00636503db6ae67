/*
 * Wraps two captured values and a kind number so that one of four calls can run later with no
 * arguments. Kinds 0 to 2 forward the captures to card removal, message handling or the cookie
 * bridge, and any other kind extracts the path of a parsed URL.
 */
package com.calbeza.cardstack

import com.calbeza.pushmessagemodule.NotificationHandler
import com.calbeza.pushmessagemodule.PushMessage
import com.calbeza.sportsbook.AppDelegate
import web.ParsedUrl

/** Deferred calls bound to their captured values; [kind] selects which one runs. */
class DeferredValue(val kind: Int, val first: Any?, val second: Any?) : () -> Any? {

    override fun invoke(): Any? =
        when (kind) {
            0 -> CardStack
              .removeCard(first as StackCard, second as CardStack)
            1 -> NotificationHandler
              .handleMessage(first as PushMessage, second as NotificationHandler)
            2 -> AppDelegate.storeBetSlipCookieBridge(first as String, second as AppDelegate)
            else -> run {
              var path = ""
              // The path stays empty when the list is empty, even if the URL has one.
              if (!(first as ArrayList<*>).isEmpty()) {
                val url = second as ParsedUrl
                // The path starts after "<protocol>://" and ends before the query or fragment
                val start = url.urlString.indexOf('/', url.protocol.name.length + 3)
                // A URL with no slash after the host has no path, so the result stays empty.
                if (start != -1) {
                  val end = url.urlString.indexOfAny(charArrayOf('?', '#'), start)
                  path = if (end == -1) url.urlString.substring(start) else url.urlString.substring(start, end)
                }
              }
              path
              }
              }
}
