package com.calbeza.appsflyermodule

import android.app.Application
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.calbeza.gen6.data.AppState
import com.calbeza.sportsbook.R

/**
 * Starts AppsFlyer install attribution. The callback gets (true, affiliate code) when the
 * conversion data arrives, the code being its "affiliate" value (null when it has none), and
 * (false, null) when it cannot be had.
 */
object AttributionManager {
    private const val affiliateKey = "affiliate"

    var application: Application? = null
        private set

    fun start(application: Application, callback: (Boolean, String?) -> Unit) {
        val devKey = application.getString(R.string.appsflyer_dev_key)
        if (devKey.isEmpty()) {
            AppState.logger.warn("AppsFlyer not started: no dev key")
            return
        }
        this.application = application
        val listener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
                callback(true, data?.get(affiliateKey)?.toString())
            }

            override fun onConversionDataFail(error: String?) {
                AppState.logger.info("AppsFlyer conversion data failed", mapOf("Error" to (error ?: "")))
                callback(false, null)
            }

            override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
            }

            override fun onAttributionFailure(error: String?) {
            }
        }
        AppsFlyerLib.getInstance().init(devKey, listener, application)
        AppsFlyerLib.getInstance().start(application)
    }
}
