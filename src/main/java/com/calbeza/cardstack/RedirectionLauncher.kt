/*
 * Builds a router URL from the members host and the app's platform id, loads it in a
 * RedirectWebView, and shows that view as a popup over a dark wash.
 */
package com.calbeza.cardstack

import android.content.Context
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.mainmodule.RedirectWebView

object RedirectionLauncher {

    fun show(
        context: Context
    ) {
        val url =  "${UrlUtils.buildHost("www", "members")}/redirectionapi/router?pageid=97&em=1&prdid=1&platformid=${AppState.metrics.platformId}"

        val view = RedirectWebView(context)

        view.apply {
            this.url = url
        }

        PopupManager.addPopupWithDarkwash(view)
    }

}
