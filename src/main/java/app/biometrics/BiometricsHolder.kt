/*
 * Eagerly created singleton with a private constructor; getBiometrics just returns the shared
 * instance from Biometrics.getInstance.
 */
package app.biometrics

import com.calbeza.biometricloginmodule.biometrics.Biometrics

class BiometricsHolder {
    private constructor()

    fun getBiometrics(): Biometrics {
        return Biometrics.getInstance()
    }

    companion object {
        private val instance = BiometricsHolder()

        @JvmStatic
        fun getInstance(): BiometricsHolder {
            return instance
        }
    }

}
