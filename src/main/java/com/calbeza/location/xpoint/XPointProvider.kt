/*
 * Runs a geolocation check through the external SDK and reports whether the player may proceed.
 * startCheckingLocation either replays a cached, unexpired CheckResult, or fetches a client key,
 * opens an SDK session with a jurisdiction area and starts its periodic checker in a coroutine.
 * Each ALLOWED or DENIED status change sends the status JWT to the check API. The response is
 * cached with its expiry and becomes an allowed result, a denied dialog or an error dialog. finish
 * closes the loading dialog, calls the pending completion and the delegate, then clears the
 * completion, so later periodic updates reach only the delegate.
 */
package com.calbeza.location.xpoint

import androidx.annotation.StringRes
import com.calbeza.location.LocationFeature.XPOINT_ENABLED
import com.calbeza.location.LocationSdk
import com.calbeza.location.R
import com.calbeza.location.check.model.CheckReason
import com.calbeza.location.error.LocationError
import com.calbeza.location.logger.Log
import com.calbeza.location.logger.Logger.LogLevel
import com.calbeza.location.logger.Logger.LogLevel.DEBUG
import com.calbeza.location.logger.Logger.LogLevel.ERROR
import com.calbeza.location.xpoint.check.CheckAPIResponse
import com.calbeza.location.xpoint.check.CheckAPIState
import com.calbeza.location.xpoint.check.CheckCallback
import com.calbeza.location.xpoint.check.CheckRequest
import com.calbeza.location.xpoint.license.ClientKeyCallback
import com.calbeza.location.xpoint.license.ClientKeyManager
import h8.LoadingCallback
import i8.DialogProvider
import j8.ApiCallback
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tech.solnovia.sdk.CheckResponseStatus
import tech.solnovia.sdk.XpointSdk
import tech.solnovia.sdk.XpointSdkApi

class XPointProvider(private val clientKeyManager: ClientKeyManager) {

    internal companion object {
        /**
         * Passed as the brand argument when the SDK default session is created.
         */
        const val XPOINT_BRAND = "bet365gaming"
        /**
         * Converts the check API expiry, given in seconds, to milliseconds.
         */
        const val ONE_SECOND_MS = 1000L
        /**
         * Shared tag for both the denied dialog and the generic error dialog.
         */
        const val XPOINT_DIALOG_TAG = "XPointDialog"
    }

    /**
     * Receives every result that finish delivers, including periodic updates that arrive after the
     * pending completion has been cleared.
     */
    var xPointProviderDelegate: Delegate? = null
    /**
     * Pending caller callback; set once initialisation succeeds or a cached result is replayed,
     * and reset to null at the end of finish.
     */
    private var checkCompletion: CompletionCallback? = null
    /**
     * Job running the periodic checker, kept so stopCheckingLocation can cancel it.
     */
    private var xPointCheckScope: Job? = null
    /**
     * Last cached ALLOWED result, or DENIED result with an error code; read through
     * getExistingResult, which drops it once expired.
     */
    private var existingResult: CheckResult? = null
    /**
     * Handle of the loading dialog; it stays null for silent checks and is completed in finish.
     */
    private var loadingCallback: LoadingCallback? = null

    data class ResultData(val allowed: Boolean, val error: LocationError? = null)
    internal data class CheckResult(
        val status: CheckAPIState,
        val errorCode: Int?,
        val blockedSoftware: String?,
        val expiry: Date
    ) {
        /**
         * Evaluated against the current time on every read, so a cached result goes stale without
         * any timer.
         */
        val isExpired get() = expiry.before(Date())
    }

    internal interface InitCallback {
        fun onComplete(error: LocationError? = null)
    }

    interface Delegate {
        fun xPointCheckStatusChanged(result: Result<ResultData>)
    }

    fun interface CompletionCallback {
        fun finish(result: Result<ResultData>)
    }

    /**
     * Uses XPoint Api to perform a "location service" check
     * @param silent determines if we should show a progress dialog to the player while we are waiting for a response from Xpoint
     * @param completion callback that gets called with a Result of a ResultData object
     */
    fun startCheckingLocation(silent: Boolean = false, completion: CompletionCallback) {
        // When the feature is disabled the method returns without ever calling completion.
        if (!XPOINT_ENABLED.isEnabled()) return

        // If we already have an existing result, then just return with the existing result
        getExistingResult()?.let {
            log(DEBUG, "Start Checking Location. Returning existing result: ${it.status}")
            // The completion is stored before replay because the allowed and denied handlers read
            // it from the field.
            this.checkCompletion = completion
            handleExistingResult(it)
            return
        }

        // The loading dialog is only shown when a new check starts, not when a cached result is
        // replayed.
        loadingCallback = if (!silent) {
            getDialogProvider().showLoadingDialog(getString(R.string.location_we_are_checking_your_location))
        } else {
            null
        }

        initialiseSDK(callback = object : InitCallback {
            override fun onComplete(error: LocationError?) {
                // On success the completion is only parked here; it is called later from the
                // status-change path once the check API answers.
                if(error == null) {
                    checkCompletion = completion
                }
                else{
                    loadingCallback?.onComplete()
                    // Wraps the init error so that it is sent to the geolocation log and shown
                    // through the error dialog in finish.
                    val xPointError = XPointSDKInitalizeError(error.errorDescription)
                    logError(xPointError)
                    finish(completion = completion, result = Result.failure(xPointError))
                }
            }
        })
    }

    fun stopCheckingLocation() {
        // Cleared before the feature check, so the cache is emptied even when the feature is
        // disabled.
        existingResult = null

        if (!XPOINT_ENABLED.isEnabled()) return

        sdk.defaultSession()?.periodicChecker()?.stop()
        sdk.stopPeriodicSessions()

        xPointCheckScope?.cancel()
    }

    /**
     * Delegate that gets called when XPoint Api registers a change in the player's geolocation status
     * @param result [tech.solnovia.sdk.CheckResult] object
     */
    private fun checkStatusChanged(result: tech.solnovia.sdk.CheckResult) {
        log(DEBUG, "Check Status Changed: ${result.status}")

        val checkCompletionCallback = object : CheckCallback {
            override fun onComplete(response: CheckAPIResponse) {
                // Only a positive expiry is accepted
                val expiry = response.expiry ?: 0
                // A missing expiry becomes 0, which fails this test and is reported as missing
                // data.
                if (expiry > 0) {
                    val existingResult = getCheckResult(response, expiry)
                    when (response.geolocationState) {
                        CheckAPIState.ALLOWED -> {
                            this@XPointProvider.existingResult = existingResult
                            handleAllowedCheckResult()
                        }

                        CheckAPIState.DENIED -> {
                            // Only a denial with an error code is cached, so its reason can be
                            // replayed later.
                            response.errorCode?.let { errorCode ->
                                this@XPointProvider.existingResult = existingResult
                                handleDeniedCheckResult(
                                    reason = XPointCheckErrorReason.errorCodeToCheckReason(errorCode),
                                    blockedSoftware = response.blockedSoftware
                                )
                            } ?: run {
                                // Without an error code nothing is cached, so the next start runs
                                // a fresh check; the reason defaults to OutOfBoundary.
                                this@XPointProvider.existingResult = null
                                log(ERROR, "Received Denied Result without an error code")
                                handleDeniedCheckResult(reason = XPointCheckErrorReason.OutOfBoundary)
                            }
                        }

                        else -> {}
                    }

                } else {
                    log(ERROR, "Received CheckResponse with invalid expiry")
                    handleCheckResultError(MissingDataError())
                }
            }

            override fun onComplete(error: LocationError) {
                handleCheckResultError(error = XPointError(error))
            }
        }

        // Only ALLOWED and DENIED statuses carry a JWT to verify with the check API; every other
        // status is just logged.
        when (result.status) {
            CheckResponseStatus.ALLOWED, CheckResponseStatus.DENIED -> {
                result.jwt?.takeIf { it.isNotBlank() }?.let { jwt ->
                    executeCheckRequest(jwt = jwt, callback = checkCompletionCallback)
                } ?: run {
                    handleCheckResultError(MissingJWTError())
                }
            }

            else -> log(DEBUG, "Ignoring ${result.status} Status Change")
        }
    }

    private fun executeCheckRequest(jwt: String, callback: CheckCallback) {
        // Adapts the API success and failure callbacks onto the two CheckCallback overloads.
        CheckRequest().execute(jwt, object : ApiCallback<CheckAPIResponse>() {
            override fun onSuccess(result: CheckAPIResponse) {
                callback.onComplete(result)
            }

            override fun onFailure(error: LocationError) {
                callback.onComplete(error)
            }
        })
    }

    private fun handleDeniedCheckResult(
        reason: XPointCheckErrorReason,
        blockedSoftware: String? = null,
    ) {
        getDialogProvider().showDialog(
            tag = XPOINT_DIALOG_TAG,
            reason = reason,
            blockedSoftware = blockedSoftware
        ) {
            // The lambda reads checkCompletion only when the dialog is dismissed, so the denial
            // goes to whichever completion is pending at that moment.
            finish(completion = checkCompletion, result = Result.success(ResultData(allowed = false)))
        }
    }

    private fun handleAllowedCheckResult() {
        log(DEBUG, "Existing xpoint result is allowed.")
        finish(completion = checkCompletion, result = Result.success(ResultData(allowed = true)))
    }

    private fun handleCheckResultError(error: XPointError) {
        logError(error)

        // Stopping here clears the cache and the periodic checker before the failure is reported.
        stopCheckingLocation()

        finish(
            completion = checkCompletion,
            result = Result.failure(error)
        )
    }

    private fun logError(error: XPointError) {
        // Only initialisation and start-wagering errors go to the geolocation log manager, while
        // every error is written to the local log.
        when(error) {
            is XPointSDKInitalizeError, is XPointSDKStartWageringError -> {
                LocationSdk.get().geoLocationLogManager.logGeoLocationError(error, null)
            }
            else -> {}
        }

        log(ERROR, "Start Checking Location Failed. ${error.error.errorDescription}")
    }

    private fun finish(completion: CompletionCallback?, result: Result<ResultData>) {
        loadingCallback?.onComplete()

        // A failure is shown to the player first; the completion is called once the dialog is dismissed
        val isResultFailed = result.isFailure

        // A success goes straight to the completion and the delegate. A failure first shows the
        // generic error dialog and notifies both when it is dismissed.
        when {
            !isResultFailed -> {
                completion?.finish(result)
                xPointProviderDelegate?.xPointCheckStatusChanged(result)
            }

            else -> {
                getDialogProvider().showDialog(
                    tag = XPOINT_DIALOG_TAG,
                    title = getString(R.string.location_ErrorCode),
                    description = getString(R.string.location_UnexpectedError),
                    buttonCaption = getString(R.string.location_OK),
                    dismiss = {
                        completion?.finish(result)
                        xPointProviderDelegate?.xPointCheckStatusChanged(result)
                    }
                )
            }
        }

        // The failure dialog's lambda captured the completion parameter, so clearing the field
        // here does not stop that call.
        checkCompletion = null
    }

    private fun handleExistingResult(result: CheckResult) {
        when (result.status) {
            CheckAPIState.ALLOWED -> {
                handleAllowedCheckResult()
            }

            CheckAPIState.DENIED -> {
                val errorCode = result.errorCode
                // A cached denial without an error code is reported as OutOfBoundary.
                val checkErrorReason = errorCode?.let { XPointCheckErrorReason.errorCodeToCheckReason(it) } ?: XPointCheckErrorReason.OutOfBoundary
                log(DEBUG, "Existing xpoint result is denied with error [Error: ${checkErrorReason.rawValue}]")
                handleDeniedCheckResult(
                    reason = checkErrorReason,
                    blockedSoftware = result.blockedSoftware,
                )
            }

            else -> {}
        }
    }

    private fun getExistingResult(): CheckResult? {
        return existingResult?.let {
            if (it.isExpired) {
                // An expired entry is dropped so that the caller starts a new check.
                existingResult = null
                null
            } else {
                it
            }
        }
    }

    private fun getString(@StringRes resource: Int): String = LocationSdk.get().config.appContext.getString(resource)
    private fun getDialogProvider(): DialogProvider = LocationSdk.get().config.dialogProvider
    /**
     * Int times Long gives a Long, so an expiry of 300 seconds yields now plus 300000 ms without
     * Int overflow.
     */
    private fun getCheckResult(res: CheckAPIResponse, expiry: Int) = CheckResult(
        status = res.geolocationState,
        errorCode = res.errorCode,
        blockedSoftware = res.blockedSoftware,
        expiry = Date(System.currentTimeMillis() + expiry * ONE_SECOND_MS)
    )


    private fun initialiseSDK(callback: InitCallback) {
        if (!XPOINT_ENABLED.isEnabled()) return

        // Every initialisation requests the client key with gameRoundStart as the reason.
        clientKeyManager.getClientKey(geolocationReason = CheckReason.gameRoundStart, callback = object : ClientKeyCallback {
            override fun onSuccess(clientKey: String) {
                val domain = LocationSdk.get().geoServicesProvider.domain.host
                val endpoint = domain.split(".")[1]

                val xPointSDK = sdk
                val session = xPointSDK.defaultSession(clientKey, LocationSdk.get().config.userId, XPOINT_BRAND)
                val jurisdictionArea = XpointSdkApi.JurisdictionArea("usa,$endpoint", "USA,${endpoint.uppercase(Locale.ROOT)}")

                // A failure here is logged and reported to the init callback as an error.
                runCatching {
                    // The area is applied to the default session before its periodic checker is
                    // started.
                    xPointSDK.defaultSession()?.jurisdictionArea(jurisdictionArea)

                    xPointCheckScope = CoroutineScope(Dispatchers.Default).launch {
                        // Each status the checker reports goes to checkStatusChanged.
                        session.periodicChecker().start {
                            checkStatusChanged(it)
                        }
                    }
                }.onFailure {
                    log(ERROR, "Can't find a jurisdiction area, Current Domain: $endpoint, XPointError: $it")
                    callback.onComplete(XPointSDKInitalizeError(it.message ?: it.toString()).error)
                    // Returns from onSuccess, so the success call below is not also made.
                    return
                }

                callback.onComplete()
            }

            override fun onFailure(error: LocationError) {
                callback.onComplete(error)
            }
        })
    }

    private val sdk get() = XpointSdk.instance
    private fun log(level: LogLevel, message: String) = Log.log(level, "XPoint Provider: $message")
}
