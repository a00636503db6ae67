/*
 * Sends a ping to the xpoint API, tracks connection state around it, and feeds the round-trip
 * timing to the server time estimator. performPing is the shared core: it marks the state as
 * connecting, calls pingapi with a request built from the session or from defaults, then finishes
 * or fails the connection. doPing turns the response into an "update required" flag.
 * isClientKeyCorrect turns a forbidden outcome into false.
 */
package tech.solnovia.sdk

import logging.Loggable

import io.ktor.client.plugins.ClientRequestException

import io.ktor.http.HttpStatusCode

import tech.solnovia.dto.ClientInfo
import tech.solnovia.dto.PingRequest
import tech.solnovia.dto.PingResponse
import tech.solnovia.dto.SystemInfo
import tech.solnovia.uuid


class Pinger(
    private val state: State,
    private val xpointApi: XpointApi,
    private val environment: Environment,
    private val serverTimeEstimator: ServerTimeEstimator,
    private val currentTimeMillis: () -> Long,
) {


    private fun isForbiddenException(e: Throwable): Boolean = e is ClientRequestException &&
        e.response.status == HttpStatusCode.Forbidden


    /**
     * A session's client key takes precedence over the clientKey argument. maxAttempts is passed
     * straight to the API: null from doPing and 1 from isClientKeyCorrect.
     */
    private suspend fun performPing(session: Session?, clientKey: String, maxAttempts: Int?, environmentType: EnvironmentType): PingResponse {
        state.tryConnecting()
        return try {
            // The two readings bracket the call so the estimator can place the server time within
            // the round trip.
            val startTimeMillis = currentTimeMillis()
            val pingResponse =
                xpointApi.pingapi(pingRequest(session), session?.clientKey ?: clientKey, maxAttempts, environmentType).also {
                    val endTimeMillis = currentTimeMillis()
                    serverTimeEstimator.estimateDifference(
                        serverTime = it.serverTime,
                        beforePing = startTimeMillis,
                        afterPing = endTimeMillis
                    )
                }
            state.finishConnecting()
            pingResponse
        } catch (e: Throwable) {
            // A forbidden response is neither logged nor counted as a connection failure
            if (!isForbiddenException(e)) {
                logger.w(e) { "ping error" }
                state.failConnecting()
            }
            // The error is rethrown in every case, so callers decide what a failure means.
            throw e
        }
    }


    // returns true if update required
    internal suspend fun doPing(session: Session?, clientKey: String, environmentType: EnvironmentType): Boolean {
        return try {
            val pingResponse = performPing(session, clientKey, null, environmentType)
            // false only when a code is returned that does not request a force check
            val code = pingResponse.code
            code == null || code.isForceCheck()
        } catch (e: Throwable) {
            // Any failure, forbidden included, is reported as requiring an update.
            true
        }
    }

    internal suspend fun isClientKeyCorrect(clientKey: String, environmentType: EnvironmentType): Boolean {
        return try {
            val pingResponse = performPing(null, clientKey, 1, environmentType)
            // A successful response can still reject the key through its debug message.
            pingResponse.debugInfo?.message != "Forbidden"
        } catch (e: Throwable) {
            // some other error, we're not sure, so rethrow
            if (!isForbiddenException(e)) {
                throw e
            }

            // if not authorized, then key is incorrect
            false
        }
    }

    /**
     * Uses the session's own client key and environment type.
     */
    internal suspend fun doPing(session: Session) = doPing(session, session.clientKey, session.environmentType)

    /**
     * Without a session, a fresh random session id and fixed defaults fill the client info. The
     * request id is new on every call.
     */
    private fun pingRequest(session: Session?): PingRequest = PingRequest(
        clientInfo = ClientInfo(
            sessionId = session?.id ?: uuid(),
            requestId = uuid(),
            userId = session?.userId ?: "ping",
            deviceId = environment.serialNumber(),
            systemInfo = SystemInfo(
                platform = environment.platform,
                sdkVersion = session?.mobileVersion ?: "4.1.4",
                jsVersion = session?.webClientVersion,
                mobileVersion = session?.mobileVersion ?: "4.1.4",
            ),
            deviceInfo = environment.deviceInfo,
            clientBrand = session?.clientBrand,
            customData = session?.customData ?: "",
            jurisdictionArea = session?.jurisdictionAreaRef?.value,
        )
    )

    companion object : Loggable()
}
