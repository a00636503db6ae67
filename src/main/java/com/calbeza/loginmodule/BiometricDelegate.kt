package com.calbeza.loginmodule

/**
 * Answer to the biometric opt-in prompt of BiometricLoginDialogs.
 */
interface BiometricDelegate {
    fun onEnable()
    fun onDefer()
}
