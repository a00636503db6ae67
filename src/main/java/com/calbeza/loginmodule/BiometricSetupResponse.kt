/*
 * Holds an optional result flag, message and pin, each null unless given, readable only through
 * its three getters.
 */
package com.calbeza.loginmodule

data class BiometricSetupResponse (
    private val result : Boolean? = null,
    private val message : String? = null,
    private val pin : String? = null
) {
    fun getResultValue() : Boolean? {
        return result
    }

    fun getMessageText() : String? {
        return message
    }

    fun getPinText() : String? {
        return pin
    }
}
