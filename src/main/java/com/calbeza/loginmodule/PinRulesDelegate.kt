package com.calbeza.loginmodule

/**
 * Told by PinRulesRepository once the PIN validation rules are stored in LoginPreferences, or
 * could not be had.
 */
interface PinRulesDelegate {
    fun onRulesReceived()
    fun onRulesFailed()
}
