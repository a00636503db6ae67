package tech.solnovia.sdk

import kotlinx.serialization.Serializable
import co.touchlab.kermit.Severity

/**
 * Public API of the SDK.
 */
interface XpointSdkApi {

    /**
     * Basic API for supporting a checker.
     */
    interface Checker {

        /**
         * Performs the check.
         */
        fun check(): CheckResult

        /**
         * Performs the check.
         *
         * @param force Whether the check is forced.
         */
        fun check(force: Boolean): CheckResult
    }

    /**
     * API for supporting a periodic checker.
     */
    interface PeriodicChecker {

        /**
         * Starts the periodic-checker.
         *
         * @param onCheckResult  Callback to be called when a check result is available.
         */
        fun start(onCheckResult: (CheckResult) -> Unit)

        /**
         * Starts the periodic-checker.
         *
         * @param onCheckScheduled  Callback to be called when a check is scheduled.
         * @param onCheckCompleted  Callback to be called when a check is completed.
         */
        fun start(onCheckScheduled: () -> Unit, onCheckCompleted: (CheckResult) -> Unit)

        /**
         * Stops the periodic-checker.
         */
        fun stop()

        /**
         * @return Whether the periodic-checker is running.
         */
        fun isActive(): Boolean

        /**
         * Sets a callback to be called when a check result is available.
         */
        fun resultCallback(onCheckResult: (result: CheckResult) -> Unit)

        /**
         * @return The most recently available check result.
         */
        fun lastResult(): CheckResult

        /**
         * Sets the timeout of the checks, in milliseconds.
         */
        fun timeout(timeoutInMillis: Long): PeriodicChecker
    }

    /**
     * API for supporting a session.
     */
    interface Session {

        /**
         * @return `Checker` for the session.
         * @see [XpointSdkApi.Checker.check]
         */
        fun checker(): Checker

        /**
         * Like [Session.checker] but produces results from a lighter workflow.
         */
        fun checkerLite(): Checker

        /**
         * @return `PeriodicChecker` for the session.
         * @see [XpointSdkApi.PeriodicChecker.start]
         */
        fun periodicChecker(): PeriodicChecker

        /**
         * @return The `clientKey` of the session.
         */
        fun clientKey(): String

        /**
         * @return The `clientBrand` of the session.
         */
        fun clientBrand(): String

        /**
         * @return The `userId` of the session.
         */
        fun userId(): String

        /**
         * @return The `sessionId` of the session.
         */
        fun sessionId(): String

        /**
         * @return The `customData` associated with this session.
         */
        fun customData(): String

        /**
         * Sets `customData` for this session.
         * @param [customData] for this session.
         */
        fun customData(customData: String): Session

        /**
         * @return The `jurisdictionArea` associated with this session.
         */
        fun jurisdictionArea(): JurisdictionArea?

        /**
         * Sets `jurisdictionArea` for this session.
         * @param [area] for this session.
         */
        fun jurisdictionArea(area: JurisdictionArea?): Session

        /**
         * Deletes the session.
         */
        fun deleteSession()
    }

    /**
     * @param clientKey A clientKey.
     * @return `true` if a clientKey is valid, `false` otherwise.
     */
    fun isClientKeyValid(clientKey: String): Boolean

    /**
     * @param clientKey A valid clientKey.
     * @return The host for the clientKey.
     */
    fun host(clientKey: String): String

    /**
     * @param clientKey A valid clientKey.
     * @return Available jurisdiction areas for a clientKey.
     */
    fun availableJurisdictionAreas(clientKey: String): List<JurisdictionArea>

    /**
     * @param clientKey A valid clientKey.
     * @param clientBrand A clientBrand.
     * @return Available jurisdiction areas for a clientKey and clientBrand.
     */
    fun availableJurisdictionAreas(clientKey: String, clientBrand: String): List<JurisdictionArea>

    /**
     * @return default session.
     */
    fun defaultSession(): Session

    /**
     * @param clientKey valid clientKey.
     * @param userId userId.
     * @return default session.
     */
    fun defaultSession(clientKey: String, userId: String): Session

    /**
     * @param clientKey valid clientKey.
     * @param userId userId.
     * @param clientBrand clientBrand.
     * @return default session.
     */
    fun defaultSession(clientKey: String, userId: String, clientBrand: String): Session

    /**
     * Retrieves session with the specified parameters.
     *
     * @param clientKey valid clientKey.
     * @param userId userId.
     * @param sessionId sessionId.
     * @return A session.
     */
    fun defaultSessionWithId(
        clientKey: String,
        userId: String,
        sessionId: String
    ): Session

    /**
     * Retrieves session with the specified parameters.
     *
     * @param clientKey valid clientKey.
     * @param userId userId.
     * @param sessionId sessionId.
     * @param clientBrand clientBrand.
     * @return A session.
     */
    fun defaultSessionWithId(
        clientKey: String,
        userId: String,
        sessionId: String,
        clientBrand: String
    ): Session

    /**
     * @return The version of this SDK.
     */
    fun version(): String

    /**
     * Updates the User-Agent.
     * @param userAgent The new User-Agent.
     */
    fun updateUserAgent(userAgent: String)

    /**
     * Initializes the log sender.
     */
    fun initializeLogSender()

    /**
     * Install the specified callback to be invoked by the SDK logger.
     * @param minSeverity The minimum severity of the message to be sent to the callback.
     * @param callback The callback to be invoked by the SDK logger.
     */
    fun loggingCallback(minSeverity: Severity, callback: (String) -> Unit)

    /**
     * Installs a callback invoked with the connectivity status.
     * @param callback The callback to invoke; `true` indicates presence of connectivity.
     */
    fun connectionStatusCallback(callback: (Boolean) -> Unit)

    /**
     * Starts data collection.
     */
    fun startDataCollection()

    /**
     * @return The device id.
     */
    fun deviceId(): String

    /**
     * @return The suitable jurisdiction areas for the clientKey and clientBrand.
     */
    fun suitableJurisdictionArea(clientKey: String, clientBrand: String?): JurisdictionAreas

    /**
     * Represents a JurisdictionArea.
     *
     * @property id Id of the jurisdiction area.
     *
     * @property name Name of the jurisdiction area.
     *
     * @constructor Instantiate a new jurisdiction area.
     */
    @Serializable
    data class JurisdictionArea(
        val id: String,
        val name: String
    )

    /**
     * Represents jurisdiction areas for a clientKey.
     *
     * @property preferableArea Preferable jurisdiction area, if available.
     *
     * @property candidateAreas Candidate jurisdiction areas.
     *
     * @constructor Instantiate [JurisdictionAreas] for a clientKey.
     */
    @Serializable
    data class JurisdictionAreas(
        val preferableArea: JurisdictionArea?,
        val candidateAreas: List<JurisdictionArea>
    )
}
