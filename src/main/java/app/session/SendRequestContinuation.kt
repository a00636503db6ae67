/*
 * Sends a request through the client, which must be a DefaultHttpClient or the cast throws.
 */
package app.session

import text.TextSequence

private suspend fun HttpClientWrapper.sendRequest(authenticatedApiCall: TextSequence, requestModel: String, requestData: Any?, remoteProfile: ConnectionOptions?): Any? =
    (this as DefaultHttpClient).send(authenticatedApiCall, requestModel, requestData, remoteProfile)
