package com.calbeza.biometricloginmodule.biometrics

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import com.calbeza.loginmodule.BiometricSetupResponse

/**
 * Asks the device's biometric sensor to recognise the user, through the system prompt (API 28 and
 * up; Biometrics checks the level).
 */
class BiometricAuthenticator(private val context: Context) {

    /**
     * Asks for the PIN kept for biometric login; onResult gets it once the user has been
     * recognised, or the reason when not.
     */
    class PinRequest(val onResult: (BiometricSetupResponse) -> Unit)

    /**
     * The prompt is titled with the app's name; its negative button cancels. onResult runs once,
     * with true on recognition, or false and the system's message on error or cancel.
     */
    fun authenticate(onResult: (Boolean, String?) -> Unit) {
        val cancel = context.getString(android.R.string.cancel)
        val prompt = BiometricPrompt.Builder(context)
            .setTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setNegativeButton(cancel, context.mainExecutor) { _, _ -> onResult(false, cancel) }
            .build()
        prompt.authenticate(CancellationSignal(), context.mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                onResult(true, null)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                onResult(false, errString?.toString())
            }
        })
    }
}
