/*
 * Packs several handlers into a single function object. The dispatcher stores a receiver and an
 * integer selector, and invoke casts both to the types that branch expects, then calls the
 * matching handler. The companion constants name the selector values 0 to 5.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.ui.LayoutMetrics

/**
 * Single callback object that forwards its argument, together with the [captured] receiver,
 * to the handler chosen by [selector].
 */
internal class LambdaDispatcher(val captured: Any?, val selector: Int) : (Any?) -> Any? {

    /**
     * The casts are unchecked: a receiver or argument of the wrong type throws ClassCastException.
     * Selector 5, and any value outside 0 to 4, falls to the else branch.
     */
    override fun invoke(p1: Any?): Any? = when (selector) {
        loadCaptcha -> (captured as PinSetupController).onPinRequest(p1 as BiometricSetupResponse)
        loginResponse -> LoginResponse.onLayoutMetrics(captured as kotlin.jvm.internal.I, p1 as LayoutMetrics)
        captchaLoaded -> LoginResponse.onResponseData(captured as LoginResponse, p1 as ByteArray)
        updateLayout -> LoginHeaderView.onLogoWidthChanged(captured as LoginHeaderView, p1 as LayoutMetrics)
        setAttempts -> PasscodeInputView.setAttemptsXDirect(captured as PasscodeInputView, p1 as Float)
        else -> PinRulesRepository.onRulesResponse(captured as PinRulesRepository, p1 as ByteArray)
    }

    companion object {
        const val loadCaptcha: Int = 0
        const val loginResponse: Int = 1
        const val captchaLoaded: Int = 2
        const val updateLayout: Int = 3
        const val setAttempts: Int = 4
        const val onRulesResponse: Int = 5
    }
}
