/*
 * Immutable data class grouping connection, header, attempt and debug settings.
 */
package app.session

data class Options(
    val host: String,
    val clientKey: String,
    val maxAttempts: Int,
    val endpointType: EndpointType,
    val headers: Map<String, Any?>,
    val printDebug: Boolean,
    val authKeyUse: AuthKeyUse,
)
