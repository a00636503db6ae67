package auth

import android.content.Intent

/**
 * Hands the result of an authentication activity (request code 9196) to the callback of whoever
 * started it, once.
 */
class AuthResultHandler {
    var callback: ((resultCode: Int, data: Intent?) -> Unit)? = null

    fun onResult(resultCode: Int, data: Intent?) {
        val pending = callback ?: return
        callback = null
        pending(resultCode, data)
    }

    companion object {
        val instance = AuthResultHandler()
    }
}
