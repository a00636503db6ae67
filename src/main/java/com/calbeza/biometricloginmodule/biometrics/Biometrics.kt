package com.calbeza.biometricloginmodule.biometrics

import android.content.Context
import android.os.Build
import com.calbeza.loginmodule.BiometricSetupResponse
import com.calbeza.sportsbook.App
import java.security.SecureRandom

/**
 * Biometric login: the user is recognised by the sensor, then the PIN kept on this device for
 * biometric login is handed out. The PIN is made once, on the first request.
 */
class Biometrics private constructor() {

    companion object {
        private const val PREFERENCES_NAME = "biometricloginmodule"
        private const val PIN_KEY = "pin"
        private const val PIN_LENGTH = 4

        private val instance = Biometrics()

        @JvmStatic
        fun getInstance(): Biometrics = instance
    }

    fun requestPin(request: BiometricAuthenticator.PinRequest) {
        val context: Context? = App.currentActivity ?: App.appContext
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            request.onResult(BiometricSetupResponse(false, "Biometric prompt not available", null))
            return
        }
        BiometricAuthenticator(context).authenticate { recognised, message ->
            val response = if (recognised) BiometricSetupResponse(true, null, pin(context)) else BiometricSetupResponse(false, message, null)
            request.onResult(response)
        }
    }

    private fun pin(context: Context): String {
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        preferences.getString(PIN_KEY, null)?.let { return it }
        val random = SecureRandom()
        val pin = (1..PIN_LENGTH).joinToString("") { random.nextInt(10).toString() }
        preferences.edit().putString(PIN_KEY, pin).apply()
        return pin
    }
}
