package com.calbeza.loginmodule

import android.content.Context
import com.calbeza.gen6.util.PreferenceStore

/**
 * Keeps in the login preferences whether the last passcode setup went through.
 */
class PasscodeSetupRecorder private constructor() {

    companion object {
        private val recorder = PasscodeSetupRecorder()

        fun instance(): PasscodeSetupRecorder = recorder
    }

    fun recordSetup(context: Context) {
        record(true)
    }

    fun recordSetupFailure(context: Context) {
        record(false)
    }

    private fun record(passcodeEnabled: Boolean) {
        PreferenceStore.get<LoginPreferences>().passcodeEnabled = passcodeEnabled
        PreferenceStore.flush()
    }
}
