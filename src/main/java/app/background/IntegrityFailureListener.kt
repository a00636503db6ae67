/*
 * Handles a failed integrity token request by logging the exception message, then passes that
 * message to the caller's block as the second argument, with null in the token position.
 */
package app.background

import com.google.android.gms.tasks.OnFailureListener

class IntegrityFailureListener(
    val integrityManager: IntegrityTokenManager,
    val block: (String?, String?) -> Unit
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        val message = exception.message
        integrityManager.logger.log(
            "Error requesting integrity token | " +
                    "integrityException = $message", null, null
        )

        block.invoke(null, message)
    }
}
