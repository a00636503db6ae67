/*
 * Acts as a one-argument function whose behaviour is fixed by the selector given at construction,
 * so one type can stand in for several different conversions wherever a function from Any? to Any?
 * is expected.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.ui.CircularEasing
import com.calbeza.gen6.ui.ElasticEasing
import com.calbeza.gen6.ui.QuarticEasings
import com.calbeza.gen6.ui.SineEasing
import com.calbeza.pushnotificationslib.AlertsAPI
import okhttp3.OkHttpClient
import tech.solnovia.sdk.CheckResponseError
import tech.solnovia.sdk.CheckResult

class SelectorFunction(@JvmField val selector: Int): (Any?) -> Any?{

    override fun invoke(value: Any?): Any?{
        // Each branch casts the argument to the type its target takes, so a value of the wrong
        // type throws ClassCastException; selector 5 returns the float unchanged.
        return when(selector){
            0 -> StringCodec.Helpers.decode(value as String)
            1 -> CircularEasing.circInOut(value as Float)
            2 -> ElasticEasing.easeInOut(value as Float)
            3 -> QuarticEasings.easeIn(value as Float)
            4 -> SineEasing.sineEaseOut(value as Float)
            5 -> value as Float
            6 -> AlertsAPI.clearAlertTypesCallback(value as ByteArray)
            7 -> CheckResult.a(value as CheckResponseError)
            else ->{
                (value as OkHttpClient.Builder).apply {
                    // Any selector outside 0 to 7 treats the value as an OkHttp builder, changes
                    // it in place to follow neither plain nor TLS redirects and to retry on
                    // connection failure.
                    followRedirects(false)
                    followSslRedirects(false)
                    retryOnConnectionFailure(true)
                }
                // This branch returns Unit rather than the builder.
                Unit
            }
        }
    }
}
