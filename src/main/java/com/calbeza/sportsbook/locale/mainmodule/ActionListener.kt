/*
 * Callback with a single method; OkPopupView calls it on tap and BlockedNoticeBody implements it.
 */
package com.calbeza.sportsbook.locale.mainmodule

internal fun interface ActionListener {
    fun onAction()
}
