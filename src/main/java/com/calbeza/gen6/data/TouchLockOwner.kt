package com.calbeza.gen6.data

import com.calbeza.gen6.ui.BaseWebView

/**
 * Who holds a page's touch lock.
 */
enum class TouchLockOwner {
    Card
}

/**
 * Keeps a web view from taking touches while its owner animates; unlock hands them back.
 */
class TouchLock {
    private val locked = HashMap<TouchLockOwner, BaseWebView>()

    fun lock(webView: BaseWebView, owner: TouchLockOwner = TouchLockOwner.Card) {
        locked[owner]?.setUserInteractionEnabled(true)
        locked[owner] = webView
        webView.setUserInteractionEnabled(false)
    }

    fun unlock(owner: TouchLockOwner) {
        locked.remove(owner)?.setUserInteractionEnabled(true)
    }
}
