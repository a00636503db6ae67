/*
 * Delivers an affiliate code from the attribution callback to the members trackaffiliate endpoint,
 * with at most one request in flight at a time. A code arrives through initAppsFlyer and
 * onAffiliateCodeChanged, and each sports configuration received through the delegate callback
 * resets delivery and sends again. Delivery state is split between memory and storage: the code,
 * attempt count and in-flight flag live in memory, while the persisted AFFILIATE_CODE_DELIVERED
 * flag is cleared by every reset and set only by a successful response. Failed requests are
 * retried after a delay until the attempt limit is reached.
 */
package com.calbeza.mainmodule

import com.calbeza.cardstack.UrlUtils
import com.calbeza.gen6.ui.after
import com.calbeza.appsflyermodule.AttributionManager
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.FlashVars
import com.calbeza.gen6.data.SportsConfigDelegate
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.util.PreferenceStore
import com.calbeza.gen6.util.PreferenceKey
import com.calbeza.sportsbook.App

/**
 * Receives affiliate codes from the attribution callback and delivers them
 * to the members affiliateclickhandlerapi, retrying on failure.
 */
class AffiliateTracker private constructor() : SportsConfigDelegate {
    private var affiliateCode: String? = null

    /**
     * Failed requests since the last reset; it is reset on a new code or config and compared
     * against MAX_DELIVERY_ATTEMPTS.
     */
    private var deliveryAttempts = 0

    /**
     * Set while a request is in flight and cleared by both result handlers, so overlapping
     * triggers start no second request.
     */
    private var processing = false

    init{
        AppState.metrics.sportsConfiguration.addDelegate(this)
    }

    override fun onReload(){
    }

    private var sessionStarted = false

    override fun onConfigReceived(flashVars: FlashVars){
        sessionStarted = true
        resendOnSessionChange()
    }


    fun initAppsFlyer(application: App) {
        AttributionManager.start(application) { didLogin, code ->
            onAffiliateCodeChanged(didLogin, code)
        }
    }

    private fun onAffiliateCodeChanged(didLogin: Boolean, code: String?){
        // Callbacks without a login or a code are ignored, and any earlier code is kept.
        if(!didLogin || code == null) return
        affiliateCode = code
        PreferenceStore.setBoolean(PreferenceKey.AFFILIATE_CODE_DELIVERED, false)
        deliveryAttempts = 0
        sendAffiliateCode()
    }

    fun resendOnSessionChange(){
        AppState.logger.info("Resending affiliate code due to change of session")
        PreferenceStore.setBoolean(PreferenceKey.AFFILIATE_CODE_DELIVERED, false)
        deliveryAttempts = 0
        sendAffiliateCode()
    }



    private fun sendAffiliateCode(){
        affiliateCode?.let {  code ->
            if(code.isNotEmpty()){
                val already = PreferenceStore.getBoolean(PreferenceKey.AFFILIATE_CODE_DELIVERED)
                if(already == true){
                    AppState.logger.info("Affliate code already sent to affiliateclickhandlerapi")
                    return
                }
                // With a limit of 10, the tenth failure leaves the count at 10, so its scheduled
                // retry stops here; each reset allows 10 more requests.
                if(deliveryAttempts >= MAX_DELIVERY_ATTEMPTS){
                    AppState.logger.info("Maxiumum delivery attempts of affiliate code to affiliateclickhandlerapi reached for this session")
                    return
                }
                if(processing){
                    AppState.logger.info("Already processing affiliate code")
                    return
                }

                processing = true
                val url = "${UrlUtils.buildHost("www", "members")}/affiliateclickhandlerapi/trackaffiliate?affiliate=" +
                    code

                val http = HttpClient()
                http.request(url, HttpClient.RequestOptions())
                http.onSuccess { handleDeliverySuccess(it) }
                http.onError { handleDeliveryFailure(it) }
            }
        }
    }

    private fun retryAfterFailure(){
        sendAffiliateCode()
    }

    private fun handleDeliveryFailure(message: String){
        processing = false
        val msg = "Affiliate registration failed, Members affiliateclickhandlerapi threw $message"
        AppState.logger.info(msg, mapOf("Error" to message))
        // The attempt is counted before the delayed retry, and that retry passes through the same
        // guards in sendAffiliateCode.
        deliveryAttempts++
        after(10.0f){ retryAfterFailure()}
    }

    private fun handleDeliverySuccess(it: ByteArray) {
        processing = false
        val msg = "Affiliate code sent to affiliateclickhandlerapi"
        AppState.logger.info(msg)
        // This flag is persisted, so later sends are skipped until a new code or config clears it.
        PreferenceStore.setBoolean(PreferenceKey.AFFILIATE_CODE_DELIVERED, true)
    }

    companion object {
        private const val MAX_DELIVERY_ATTEMPTS = 10

        val instance = AffiliateTracker()
    }
}
