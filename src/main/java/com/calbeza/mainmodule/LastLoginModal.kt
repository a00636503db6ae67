/*
 * Shows a modal dialog holding a LastLoginView built from the given login time, but does nothing
 * while the class-wide shown flag is true.
 */
package com.calbeza.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.LayoutHost
import app.modal.ModalDialog

open class LastLoginModal(context: Context, private val lastLoginTime: String): LayoutHost(context) {
    fun showDialog() {
        if (shown) return

        val dialog = ModalDialog(context)
        dialog.addContent(LastLoginView(context, dialog, lastLoginTime))
        dialog.animateIn()
    }

    companion object {
        @JvmStatic
        var shown: Boolean = false
    }
}
