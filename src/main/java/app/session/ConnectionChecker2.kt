/*
 * Checks that the SDK can reach its server and moves the shared state machine to connected or
 * disconnected depending on the outcome. checkConnection builds a request from the session's
 * active API key and request type, sends it on apiInteractionContext, and reports whether a forced
 * check is wanted. pingServer first moves CONNECTED to SLEEP_CONNECTING and LOGGED_IN to
 * LOGGED_CONNECTING, then pings. checkForced feeds pingServer with the session config values. Both
 * checkConnection and pingServer update state before rethrowing any failure, so callers still see
 * the exception.
 */
package app.session

import logging.warn

import app.dto.CheckConnectionRequest
import app.dto.PingResponse
import app.errors.ErrorCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.sdk.VerificationSession

internal class ConnectionChecker2(
    private val state: SdkStateMachine,
    private val xpointApi: ApiClient,
    private val environment: DeviceDataCollector,
    private val apiInteractionContext: CoroutineContext
) {
    suspend fun checkConnection(session: VerificationSession): Boolean {
        val res = runCatching {
            // A value that is not a String fails this cast inside runCatching, so it is handled
            // the same way as a network failure.
            val apiKey = session.activeApiKey.ref.get() as String
            val checkRequest = VerificationSession.buildRequest(
                session, apiKey,
                session.activeCheckRequestType.ref.get() as CheckRequestType,
                12
            )
            val requestObj = CheckConnectionRequest(
                data = checkRequest,
                apiKey = apiKey
            )
            val response = withContext(apiInteractionContext) {
                xpointApi.checkConnection(
                    apiKey = requestObj.apiKey,
                    data = requestObj.data,
                    environment = session.config.environment
                ).getOrThrow()
            }
            // A missing checkRequestType counts as a forced check, so null yields true.
            response.checkRequestType?.isForceCheck() ?: true
        }
        if (res.isSuccess)
            state.onConnected()
        // On failure, log the error and mark the state disconnected; the getOrThrow below then
        // rethrows the same exception.
        res.exceptionOrNull()?.let {
            log.logger.warn("error: connection check failure", it)
            state.onDisconnected()
        }
        return res.getOrThrow()
    }

    suspend fun pingServer(
        session: VerificationSession,
        apiKey: String,
        hostname: String,
        environment: EnvironmentType
    ): PingResponse {
        // Only CONNECTED and LOGGED_IN move to a connecting state; any other state is written back
        // unchanged.
        val currentState = state.getState()
        state.setState(
            when (currentState) {
                SdkState.CONNECTED -> SdkState.SLEEP_CONNECTING
                SdkState.LOGGED_IN -> SdkState.LOGGED_CONNECTING
                else -> state.getState()
            }
        )
        val res = runCatching {
            val response = withContext(apiInteractionContext) {
                xpointApi.pingServer(apiKey, hostname, environment).getOrThrow()
            }
            // The state becomes connected only after a response arrives, and this happens inside
            // runCatching.
            state.onConnected()
            response
        }
        res.exceptionOrNull()?.let {
            // Only a ResponseException carries a code; any other exception gives null and takes
            // the warning branch.
            val code = (it as? ResponseException)?.response?.code
            when(code) {
                ErrorCode.EXPECTED_PING_ERROR ->
                    // not treated as a connection failure
                    Unit
                else -> {
                    log.logger.warn("ping error", it)
                    state.onDisconnected()
                }
            }
        }
        // EXPECTED_PING_ERROR is rethrown as well, but the state stays in the connecting state set
        // above.
        return res.getOrThrow()
    }

    suspend fun checkForced(session: VerificationSession): Boolean {
        // Any exception from pingServer, including the expected ping error, is swallowed here and
        // yields true.
        return runCatching {
            val apiKey = session.config.apiKey
            val hostname = session.getRequiredConfigId()
            val environment = session.config.environment
            val pingResponse = pingServer(session, apiKey, hostname, environment)
            pingResponse.checkRequestType?.isForceCheck() ?: true
        }.getOrDefault(true)
    }

    companion object {
        private val log = SyncFailureMarkerE()
    }
}
