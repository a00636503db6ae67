/*
 * Wraps one of four callbacks as a single function value. invoke picks a branch by kind and casts
 * owner, argument and input to the types that branch needs, so a mismatched value fails only when
 * the wrapper is called.
 */
package com.calbeza.cardstack

import app.session.LambdaDispatcher
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.loginmodule.LoginResponse
import com.calbeza.pushnotificationslib.AlertsAPI
import okhttp3.OkHttpClient

class LambdaWrapper(val kind: Int,
                    val owner: Any,
                    val argument: Any) : (Any?) -> Any? {
    /**
     * Kinds other than 0, 1 and 2 run owner on the builder, then run argument with the same
     * builder.
     */
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> LinkCard.notifyDelegateOnTap(
            owner as LinkCard,
            argument as Stem,
            input as TapEvent)
        1 -> LoginResponse.handleResponseData(
            owner as LoginResponse,
            argument as String,
            input as ByteArray)
        2 -> AlertsAPI.decodeEventAlerts(
            owner as AlertsAPI,
            argument as (Any?) -> Any?,
            input as ByteArray)
        else -> (owner as (OkHttpClient.Builder) -> Unit)(
            input as OkHttpClient.Builder)
            .also { (argument as LambdaDispatcher).invoke(input) }
    }
}
