package app.session

import app.dto.ClientInfo
import app.dto.PingRequest
import app.dto.SystemInfo
import app.util.generateUuid
import tech.solnovia.sdk.VerificationSession

class SendRequestAction(
    val gateway: ConnectionChecker2,
    val params: VerificationSession?,
    val fallbackValue: String?,
    val endpoint: String,
    val callback: EnvironmentType,
) {
    suspend fun run(): Any? {
        val api = gateway.xpointApi
        // Without a session, each ping gets a new random user id as well as a new session id.
        val userId = params?.getOsVersion() ?: generateUuid()
        val sessionId = generateUuid()
        val platform = params?.config?.platform ?: "ping"
        val environment = gateway.environment
        val version = environment.version
        // Throws ClassCastException if resultSink returns anything but a String.
        val id = environment.resultSink() as String
        val serialNumber = params?.authToken?.reference?.get() as String?
        val systemInfo = SystemInfo(version, serialNumber)
        val deviceInfo = ClientEnvironment.deviceInfo()
        // Session values win; without them the platform is "ping", the token is empty and the
        // endpoint falls back to fallbackValue.
        return api.postPing(
            PingRequest(
                ClientInfo(
                    userId,
                    sessionId,
                    platform,
                    id,
                    systemInfo,
                    deviceInfo,
                    params?.config?.serialNumber,
                    params?.getSessionToken() ?: "",
                    jurisdictionArea = params?.getJurisdictionArea()
                ),
                params?.pendingConfig?.reference?.get() as String?,
            ),
            params?.config?.apiEndpoint ?: fallbackValue,
            endpoint,
            params?.getJurisdictionArea()?.id,
            callback
        )
    }
}
