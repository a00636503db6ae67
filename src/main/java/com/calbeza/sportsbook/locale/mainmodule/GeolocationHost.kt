/*
 * Process-wide entry point, held in a companion object, that connects login state, the active web
 * view and the location provider. Creating the companion's GeolocationManager starts its location
 * check right away. activateSingleAccount registers that manager for sports configuration and this
 * class for user changes. syncGeolocationState then starts or stops the manager as the user logs
 * in or out. While logged in it also keeps one GeolocationWebViewBridge, which pushes state into
 * whichever web view was last passed to attachTabWebView.
 */
package com.calbeza.sportsbook.locale.mainmodule

import com.calbeza.cardstack.CardStack
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.UserListener
import com.calbeza.gen6.data.LocalMetrics
import com.calbeza.gen6.ui.BaseWebView
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.loginmodule.LoginStateHolder
import com.calbeza.mainmodule.LimitBreachesManager

internal class GeolocationHost : UserListener {

    override fun onCountryStateChanged(user: LocalMetrics, countryStateId: String) {
        // Only the "3" state clears the country code and logs out; the listener is removed on any
        // change, so this handler runs once after activateSingleAccount.
        if (countryStateId == "3") {
            AppState.metrics.countryCode = ""
            LoginStateHolder.store.logout()
        }
        AppState.metrics.removeListener(instance)
    }

    companion object {

        private val manager = GeolocationManager()

        private val instance = GeolocationHost()

        private var webView: BaseWebView? = null

        private var listener: GeolocationWebViewBridge? = null

        private var breachesManager: LimitBreachesManager? = null

        /**
         * Builds a query fragment from the geolocation module's state code, for example "AB" gives
         * "app_st=AB". An empty code gives an empty string rather than "app_st=".
         */
        val appStateParam: String
            get() {
                val stateCode = com.calbeza.geolocationmodule.GeolocationManager.stateCode
                if (stateCode.isEmpty()) {
                    return ""
                }
                return "app_st=$stateCode"
            }

        val providerValue: Int?
            get() {
                // Null when no provider is configured or the provider has no resolved selection
                // yet.
                return manager.provider?.getSelectedIndex()
            }

        val isEnabled: Boolean
            get() {
                return false
            }

        fun onRootViewAttached(rootView: ScaledViewGroup, breachesRequired: Boolean?) {
            breachesManager = LimitBreachesManager(rootView.context, rootView, breachesRequired)
        }

        fun onDetached() {

        }

        fun setProviderCallback(callback: (Int?) -> Unit) {
            // If no provider exists yet, the callback is dropped and is not applied to a provider
            // created later.
            manager.provider?.setSelectionListener(callback)
        }

        fun activateSingleAccount() {
            // Set before the listener is added below, so this assignment cannot reach
            // onCountryStateChanged through the listener registered here.
            AppState.metrics.countryStateId = "3"

            AppState.metrics.sportsConfiguration.addDelegate(manager)
            AppState.metrics.addListener(instance)
        }

        fun attachTabWebView(tab: CardStack) {
            attachWebView(tab.webView)
        }

        fun syncGeolocationState() {
            if (AppState.metrics.isLoggedIn) {
                // The bridge is built only once per login and is handed the web view stored by
                // attachWebView, so a tab attached before login is still reached.
                if (listener == null) {
                    listener = GeolocationWebViewBridge()
                    listener?.setWebView(webView)
                }
                manager.start()
            } else {
                manager.stop()
                // Dropping the bridge means the next login creates a fresh one; the bridge itself
                // unregisters on logout in onLoginStateChanged.
                listener = null
            }
        }

        private fun attachWebView(value: BaseWebView?) {
            // Stored even when no bridge exists, so a bridge created later in syncGeolocationState
            // receives it.
            webView = value
            listener?.setWebView(value)
        }
    }
}
