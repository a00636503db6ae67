/*
 * Serializable snapshot of the app's state: login and activity flags, version, API host, the
 * current session and all active sessions, each described by the nested Session type.
 */
package tech.solnovia.sdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppStatus(
    val isLoggedIn: Boolean,
    val isActive: Boolean,
    val version: String,
    @SerialName("api host")
    val apiHost: String,
    val session: Session,
    val activeSessions: List<Session>
){
    @Serializable
    data class Session(
        val userId: String?,
        val client: String?,
        val clientBrand: String?,
        val customData: String?,
        val activeGame: Boolean,
        val sessionId: String? = null,
        val jurisdictionArea: XpointSdkApi.JurisdictionArea? = null
    )

}
