/*
 * Implements the SDK's shared entry point. Login values (client key, user id, brand, custom data,
 * environment type) sit in atomic references, and sessions, a pinger, a sender, a checker and an
 * action scheduler are wired around one State and listener. Public calls either wrap a SessionKey,
 * built from a split raw client key, in a SessionObject, or run a network call through doApiCall,
 * which launches it in startingScope and blocks until it joins. login, logout and the update
 * methods change the references and push LOGGED_CONNECTING or SLEEP_CONNECTED into State.
 * wageringStart and wageringEnd start and stop an implicit session that is tracked by its id.
 */
package tech.solnovia.sdk

import logging.Loggable

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity

import kotlin.time.Duration.Companion.seconds
import kotlin.time.ExperimentalTime
import kotlin.time.measureTimedValue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch


import tech.solnovia.AtomicReference
import tech.solnovia.freeze
import tech.solnovia.newCoroutineContext
import tech.solnovia.runBlocking
import tech.solnovia.uuid
import tech.solnovia.dto.CheckPhase
import tech.solnovia.dto.CheckRequestType
import tech.solnovia.dto.ClientInfo
import tech.solnovia.dto.JurisdictionAreaRequest
import tech.solnovia.dto.MetricRequest
import tech.solnovia.dto.SystemInfo
import tech.solnovia.sdk.EnvironmentType.Companion.splitRawKey
import tech.solnovia.sdk.SdkState.LOGGED_CONNECTED
import tech.solnovia.sdk.SdkState.LOGGED_CONNECTING
import tech.solnovia.sdk.SdkState.SLEEP_CONNECTED

/**
 * Subclasses can override start, login, wageringEnd, checkIfInitiated, doOnNoActiveSessions and
 * actionExecutor. Login values are read both by caller threads and by coroutines launched in start
 * and reconnect.
 */
@Suppress("ktlint:standard:property-naming")
@OptIn(ExperimentalTime::class)
abstract class CommonSdk(internal val services: CommonSdkServices) : XpointSdkExtendedApi {
    /**
     * Holds the client key code as returned by splitRawKey, without its environment part. It is
     * null until a key is set and again after logout.
     */
    private val clientReference = AtomicReference<String?>(null)
    private val clientBrandReference = AtomicReference<String?>(null)
    private val userIdReference = AtomicReference<String?>(null)
    private val customDataReference = AtomicReference<String?>(null)
    /**
     * Holds the environment type split from the last raw client key. It is reset to PROD on logout
     * and used to build implicit session keys and to run pinger checks.
     */
    private val environmentTypeReverence = AtomicReference(EnvironmentType.PROD)

    val environment = services.environment
    val xpointApi = services.xpointApi

    /**
     * Takes doOnNoActiveSessions as a callback, so a subclass override of that hook is what runs.
     * The serial number is passed as a function reference rather than as a value.
     */
    val sessionManager = SessionManager(environment.platform, VERSION, environment.osVersion(), environment::serialNumber, services.currentTimeMillis, { doOnNoActiveSessions() })

    val metricsScheduler: Scheduler = Scheduler("metrics")

    val listener = FlowBasedStateListener()
    /**
     * Every state change goes through State and is published by listener, whose flows the get*Flow
     * methods expose.
     */
    internal val state: State = State(listener)

    /**
     * Shared by Pinger, which receives the estimator, and Sender, which reports back through the
     * update method reference.
     */
    private val serverTimeEstimator = ServerTimeEstimator()

    val pinger = Pinger(state, xpointApi, environment, serverTimeEstimator, services.currentTimeMillis)

    val sender = Sender(xpointApi, environment, services.currentTimeMillis, serverTimeEstimator::update)

    /**
     * Unbounded channel: Checker writes MetricRequest items into it and sendMetrics drains them.
     * Because it is UNLIMITED, sends into it never suspend.
     */
    private val metricChannel = Channel<MetricRequest>(Channel.UNLIMITED).freeze()
    private val checker = Checker(xpointApi, environment, metricChannel, services.currentTimeMillis, services.delayWrapper)

    internal open val actionExecutor: ActionExecutor = ActionExecutorImpl(services.currentTimeMillis)

    /**
     * Receives sendMetrics and updateAndSend as method references, so scheduled actions call back
     * into this instance.
     */
    val actionScheduler: ActionScheduler =
        ActionScheduler(
            environment,
            sender,
            checker,
            pinger,
            this::sendMetrics,
            this::updateAndSend,
            services.currentTimeMillis,
        )

    /**
     * With SupervisorJob, a failed child such as an API call or a runAsync block does not cancel
     * the scope or its other children.
     */
    val startingScope: CoroutineScope = CoroutineScope(newCoroutineContext("Starting") + SupervisorJob())

    init {
        // Native user agent. updateUserAgent later replaces it with a web form that appends the
        // caller's string.
        xpointApi.setUserAgent("xpoint-sdk-native/$VERSION ${environment.platform}/${environment.osVersion()}")
        logger.i("-->> new sdk instance")
    }

    fun getCheckResultFlow(): Flow<CheckResult> = listener.checkResultFlow

    fun getCheckResultPairFlow(): Flow<Pair<SessionKey, CheckResult>> = listener.checkResultPairFlow

    fun getInfoFlow(): Flow<Pair<String, String>> = listener.infoFlow

    fun getSdkStateFlow(): Flow<SdkState> = listener.sdkStateFlow

    /**
     * Loops while isEmpty is false, so requests queued during the drain go out in the same call.
     * An empty channel makes no API call.
     */
    suspend fun sendMetrics(session: Session) {
        while (!metricChannel.isEmpty) {
            val request = metricChannel.receive()
            xpointApi.metrics(session, request)
        }
    }

    /**
     * Refreshes coordinates and device info before sending so the send carries current data.
     * Passing updateAnyway as true forces both refreshes.
     */
    suspend fun updateAndSend(session: Session, updateAnyway: Boolean) {
        environment.updateCoordinateInfoIfNeeded(updateAnyway, session.workPeriod(), session.metricCollector)
        environment.updateDeviceInfoIfNeeded(session.workPeriod(), updateAnyway, session.appSendNeeded(), session.metricCollector)
        // Only ANDROID attaches apps to this send. On every platform a needed app send is also
        // queued below as a separate action.
        val addAppSend = environment.platform == "ANDROID" && session.appSendNeeded()
        sender.send(session, addAppSend)
        if (session.appSendNeeded()) {
            actionScheduler.addAppSendAction(session)
        }
    }

    /**
     * Hook passed to SessionManager. It is empty here, so subclasses decide what happens when no
     * sessions remain.
     */
    open fun doOnNoActiveSessions() {
    }

    fun stop() {
    }

    private val implicitSessionId = AtomicReference<String?>(null)
    private val defaultSessionKeyRef = AtomicReference<SessionKey?>(null)

    /**
     * Making a different key the default first stops the previous default's periodic checker;
     * repeating the same key does nothing. Example: defaultSession(k, u1) then defaultSession(k,
     * u2) stops u1's checker and stores u2's key.
     */
    private fun updateDefaultSession(session: XpointSdkExtendedApi.Session) {
        val (client, type) = splitRawKey(session.clientKey())
        val sessionKey =
            SessionKey(
                client,
                session.userId(),
                session.sessionId(),
                session.clientBrand(),
                type,
            )
        defaultSessionKeyRef.let {
            val oldKey = it.value
            if (sessionKey != oldKey) {
                if (oldKey != null) {
                    // Builds a new wrapper for the old key only to reach its periodic checker.
                    sessionObject(oldKey).let {
                        it.periodicChecker().stop()
                    }
                }
                it.value = sessionKey
            }
        }
    }

    /**
     * Blocks the caller until the call finishes. Failures surface as XpointSdkException from
     * doApiCall.
     */
    override fun availableJurisdictionAreas(clientKey: String): List<XpointSdkApi.JurisdictionArea> = doApiCall { availableJurisdictionAreasCall(clientKey, this) }

    override fun defaultSession(): XpointSdkApi.Session? {
        val key = defaultSessionKeyRef.value
        return if (key == null) null else sessionObject(key)
    }

    override fun defaultSessionWithId(
        clientKey: String,
        userId: String,
        sessionId: String,
    ) = defaultSessionWithId(clientKey, userId, sessionId, null)

    override fun externalSession(
        clientKey: String,
        userId: String,
        externalSessionId: String,
    ): XpointSdkExtendedApi.Session = session(clientKey, userId, externalSessionId, null)

    override fun host(clientKey: String): String = splitRawKey(clientKey).second.host

    /**
     * Blocks the calling thread through the project's runBlocking until the check returns.
     */
    override fun isClientKeyValid(clientKey: String): Boolean = runBlocking { isClientKeyValidCall(clientKey) }

    override fun isClientKeyValidUnsafe(clientKey: String): Boolean = runBlocking { isClientKeyValidUnsafeCall(clientKey) }

    /**
     * Installs a single writer that replaces all others. Severity, tag and throwable are dropped,
     * and only the message reaches the callback. The minimum severity is set on the global Logger.
     */
    override fun loggingCallback(
        minSeverity: Severity,
        callback: (String) -> Unit,
    ) {
        val writer =
            object : LogWriter() {
                override fun log(
                    severity: Severity,
                    message: String,
                    tag: String,
                    throwable: Throwable?,
                ) {
                    callback(message)
                }
            }
        Logger.setMinSeverity(minSeverity)
        Logger.setLogWriters(arrayOf<LogWriter>(writer).asList().freeze())
    }

    override fun session(
        clientKey: String,
        userId: String,
    ): XpointSdkExtendedApi.Session = session(clientKey, userId, null, null)

    /**
     * Freezes this instance before any background work. If a user id and client key were stored
     * beforehand, State moves to LOGGED_CONNECTING at once. The launched coroutine initializes the
     * environment and checks the key without being awaited, and its check errors are swallowed. So
     * onDone only means the launch succeeded, not that the key is valid.
     */
    open fun start(
        onDone: () -> Unit,
        onFail: (String) -> Unit,
    ) {
        this.freeze()
        try {
            measureTimedValue {
                logger.d { "-->> init" }

                val loggedClientKey = clientReference.value
                if (userIdReference.value != null && loggedClientKey != null) {
                    this.state.update(LOGGED_CONNECTING)
                }

                GlobalScope.launch {
                    environment.init()
                    try {
                        // Without a stored client key, the literal "def" is checked against the
                        // current environment type.
                        val key = loggedClientKey ?: "def"
                        pinger.isClientKeyCorrect(key, environmentTypeReverence.value)
                    } catch (ignored: Throwable) {
                        // not handled
                    }
                }
            }.let { tv ->
                logger.d { "Done checker initialization in ${tv.duration.inWholeSeconds} seconds" }
            }

            onDone()
        } catch (e: Throwable) {
            logger.e(e) { "Error on start" }
            onFail(e.message.toString())
        }
    }

    /**
     * GPS is best effort: errors from checkIfInitiated and from a fix attempt of up to 10 seconds
     * are ignored. After that, whatever GPS item is newest is sent, or none at all.
     */
    override fun suitableJurisdictionArea(
        clientKey: String,
        clientBrand: String?,
    ): XpointSdkApi.JurisdictionAreas? {
        try {
            checkIfInitiated()
            environment.actualizeGps(10.seconds, MetricCollector(services.currentTimeMillis))
        } catch (e: Throwable) {
            // just ignore
        }
        // Picks the item with the largest timestamp. A null or empty result sends an empty GPS
        // list.
        val gps = environment.collectedData.gpsItemsRepo.getItems(0L)?.maxByOrNull { gpsItem -> gpsItem.timestamp }
        return splitRawKey(clientKey).let { (clientKeyCode, type) ->
            val response =
                doApiCall {
                    // This id fills two ClientInfo fields, while a separate fresh uuid fills the
                    // first one. The user is the fixed "no_user".
                    val sessionId = uuid()
                    xpointApi.jurisdictionArea(
                        clientKeyCode,
                        JurisdictionAreaRequest(
                            ClientInfo(
                                uuid(),
                                sessionId,
                                "no_user",
                                environment.serialNumber(),
                                SystemInfo(environment.platform, VERSION, null, VERSION),
                                environment.deviceInfo,
                                clientBrand,
                                null,
                                CheckRequestType.JURISDICTION_AREA,
                                CheckPhase.INITIAL,
                                sessionId,
                            ),
                            gps?.let { listOf(it) } ?: emptyList(),
                        ),
                        type,
                    )
                }
            // Converts the preferable area, which may be null, and every candidate area to the
            // public API type.
            return@let XpointSdkApi.JurisdictionAreas(
                response.preferableArea?.toApiArea(),
                response.candidateAreas.map { it.toApiArea() },
            )
        }
    }

    /**
     * Unlike login, this does not verify the key with the pinger. A changed key moves State to
     * LOGGED_CONNECTING only when not already logged in and a non-blank user id is stored. The
     * environment type is updated whether or not the key changed.
     */
    fun updateClientKey(clientKeyRaw: String) {
        val (clientKey, type) = splitRawKey(clientKeyRaw)
        if (clientReference.value != clientKey) {
            clientReference.value = clientKey
            if (!this.state.isLoggedIn() && !userIdReference.value.isNullOrBlank()) {
                this.state.update(LOGGED_CONNECTING)
            }
        }
        if (environmentTypeReverence.value != type) {
            environmentTypeReverence.value = type
        }
    }

    /**
     * Returns null when no implicit session is running; otherwise forwards the fix to that
     * session.
     */
    fun setExternalGps(
        latitude: Double,
        longitude: Double,
        accuracy: Double,
        timestamp: Long,
    ): Unit? =
        implicitSession()?.let {
            it.additionalGps(latitude, longitude, accuracy, timestamp)
        }

    /**
     * Mirrors updateClientKey: a new user id triggers LOGGED_CONNECTING only if not logged in and
     * a non-blank client key is stored.
     */
    fun updateUserId(userId: String) {
        if (userIdReference.value != userId) {
            userIdReference.value = userId
            if (!this.state.isLoggedIn() && !clientReference.value.isNullOrBlank()) {
                this.state.update(LOGGED_CONNECTING)
            }
        }
    }

    fun updateCustomData(customData: String?) {
        if (customDataReference.value != customData) {
            customDataReference.value = customData
        }
    }

    /**
     * Replaces the native user agent set in init, appending the caller's string after platform and
     * OS version.
     */
    override fun updateUserAgent(userAgent: String) {
        val platform = environment.platform
        val osVersion = environment.osVersion()
        xpointApi.setUserAgent("xpoint-sdk-web/$VERSION $platform/$osVersion $userAgent")
    }

    /**
     * Stops each active session but leaves the default and implicit session ids in place.
     */
    override fun stopPeriodicSessions() {
        for (session in sessionManager.activeSessions()) {
            session.stop()
        }
    }

    override fun availableJurisdictionAreas(
        clientKey: String,
        clientBrand: String,
    ): List<XpointSdkApi.JurisdictionArea> {
        return doApiCall { availableJurisdictionAreasCall(clientKey, this, clientBrand) }
    }

    override fun defaultSession(
        clientKey: String,
        userId: String,
    ): XpointSdkApi.Session = defaultSession(clientKey, userId, null)

    /**
     * Creates the session wrapper and then makes it the default, stopping the previous default's
     * checker if the key differs.
     */
    override fun defaultSessionWithId(
        clientKey: String,
        userId: String,
        sessionId: String,
        clientBrand: String?,
    ): XpointSdkApi.Session =
        externalSession(clientKey, userId, sessionId, clientBrand).let { session ->
            updateDefaultSession(session)
            return@let session
        }

    override fun externalSession(
        clientKey: String,
        userId: String,
        externalSessionId: String,
        clientBrand: String?,
    ): XpointSdkExtendedApi.Session = session(clientKey, userId, externalSessionId, clientBrand)

    override fun session(
        clientKey: String,
        userId: String,
        clientBrand: String?,
    ): XpointSdkExtendedApi.Session = session(clientKey, userId, null, clientBrand)

    /**
     * An empty brand counts as no brand, so "" and null give the same SessionKey. Each call builds
     * a new SessionObject wrapper for the key.
     */
    private fun session(
        clientKeyRaw: String,
        userId: String,
        externalSessionId: String?,
        clientBrand: String?,
    ): XpointSdkExtendedApi.Session {
        val brandRef = if (clientBrand?.isEmpty() == true) null else clientBrand
        return splitRawKey(clientKeyRaw).let { (clientKey, type) ->
            sessionObject(
                SessionKey(clientKey, userId, externalSessionId, brandRef, type),
            )
        }
    }

    override fun defaultSession(
        clientKey: String,
        userId: String,
        clientBrand: String?,
    ): XpointSdkApi.Session =
        session(clientKey, userId, clientBrand).let { session ->
            updateDefaultSession(session)
            return@let session
        }

    /**
     * Wraps each managed session's key in a new SessionObject.
     */
    override fun activeSessions(): List<XpointSdkExtendedApi.Session> =
        sessionManager.activeSessions().map {
            sessionObject(it.key)
        }

    override fun availableGameTypes(
        clientKey: String,
        clientBrand: String?,
        area: XpointSdkApi.JurisdictionArea?,
    ): List<GameType> = doApiCall { availableGameTypesCall(clientKey, this, clientBrand, area) }

    /**
     * Registers a callback through which the environment can request an immediate send-info action
     * for every active session. startDataCollection and suitableJurisdictionArea call this.
     */
    internal open fun checkIfInitiated() {
        environment.setScheduleSendCallback {
            sessionManager.activeSessions().let { sessions ->
                sessions.forEach { session ->
                    actionScheduler.addSendInfoActionNow(session)
                }
            }
        }
    }

    /**
     * Looks up the implicit session by its stored id. Returns null if no id is stored or the
     * manager no longer has that session.
     */
    private fun implicitSession() = implicitSessionId.value?.let { sessionManager.getBy(it) }

    /**
     * Requires a non-empty stored client key and user id, throwing RuntimeException or
     * UserIdNotSpecifiedException otherwise. An empty brand becomes null, as in session().
     */
    private fun sessionKeyForImplicitSession(externalSessionId: String? = null): SessionKey =
        SessionKey(
            clientReference.value.let {
                if (it == null || it.isEmpty()) {
                    throw RuntimeException("Client key should be specified")
                }
                it
            },
            userIdReference.value.let {
                if (it == null || it.isEmpty()) {
                    throw UserIdNotSpecifiedException()
                }
                it
            },
            externalSessionId,
            clientBrandReference.value.let { if (it?.isEmpty() == true) null else it },
            environmentTypeReverence.value,
        )

    /**
     * Stops the implicit session if the manager still has it, then clears the id in every case.
     */
    private fun dropImplicitSession() {
        implicitSession()?.let { session ->
            session.stop()
        }
        implicitSessionId.value = null
    }

    override fun connectionStatusCallback(callback: (Boolean) -> Unit) {
        this.state.setConnectionStatusCallback(callback)
    }

    override fun deviceId(): String = environment.serialNumber()

    /**
     * Each call creates and freezes a new wrapper, so two calls with the same key return distinct
     * objects.
     */
    private fun sessionObject(key: SessionKey) = SessionObject(this, key).freeze()

    /**
     * Throws on an empty userId. A blank client keeps the stored key and environment. A non-blank
     * client that differs from the stored one is checked synchronously with the pinger. If it
     * fails, ClientNotFoundException is thrown before any stored value changes. A change of
     * client, environment, custom data or user id moves State to LOGGED_CONNECTING and stops the
     * implicit session. Calling login again with identical values changes nothing.
     */
    open fun login(
        userId: String,
        client: String? = null,
        customData: String? = null,
    ) {
        if (userId.isEmpty()) {
            throw RuntimeException("User id should be specified")
        }
        var userIdOrClientUpdated =
            if (client.isNullOrBlank()) {
                null to environmentTypeReverence.value
            } else {
                splitRawKey(client)
            }.let { (clientKey, environmentType) ->
                logger.d { "-->> login: userId=$userId, client=$clientKey, customData=$customData, environmentType=$environmentType" }
                var rc = false
                if (!clientKey.isNullOrBlank()) {
                    if (clientReference.value != clientKey) {
                        // runCatching turns a thrown check into false, so both a rejected key and
                        // a failed call end in ClientNotFoundException.
                        if (kotlin.runCatching { runBlocking { pinger.isClientKeyCorrect(clientKey, environmentType) } }.getOrDefault(false)) {
                            clientReference.value = clientKey
                            rc = true
                        } else {
                            logger.e { "The attempt change of client from ${clientReference.value} to $clientKey resulted ClientNotFoundException" }
                            throw ClientNotFoundException(clientKey)
                        }
                    }
                }
                if (environmentTypeReverence.value != environmentType) {
                    environmentTypeReverence.value = environmentType
                    rc = true
                }
                if (customDataReference.value != customData) {
                    customDataReference.value = customData
                    rc = true
                }
                rc
            }
        if (userIdReference.value != userId) {
            userIdReference.value = userId
            userIdOrClientUpdated = true
        }
        if (userIdOrClientUpdated) {
            this.state.update(LOGGED_CONNECTING)
            dropImplicitSession()
        }
    }

    /**
     * Resets every login value, restores PROD, stops only the implicit session and moves State to
     * SLEEP_CONNECTED. Other active sessions keep running.
     */
    fun logout() {
        logger.d { "-->> logout" }
        userIdReference.value = null
        customDataReference.value = null
        clientReference.value = null
        clientBrandReference.value = null
        environmentTypeReverence.value = EnvironmentType.PROD
        dropImplicitSession()
        this.state.update(SLEEP_CONNECTED)
    }

    fun updateClientBrand(clientBrand: String?) {
        // True only when clientBrand is exactly "": "" throws, while null and any non-empty brand
        // are stored.
        if (!(clientBrand == null || clientBrand != ""))
            throw RuntimeException("Client brand should be either null or non-empty string")
        if (clientBrandReference.value != clientBrand)
            clientBrandReference.value = clientBrand
    }

    /**
     * Pings only when State reports a connection error. The ping runs with no session, using the
     * stored client key or "def".
     */
    fun reconnect() {
        if (this.state.sdkState.isConnectionError()) {
            GlobalScope.launch {
                pinger.doPing(
                    null as Session?,
                    clientReference.value.let { it ?: "def" },
                    environmentTypeReverence.value,
                )
            }
        }
    }

    /**
     * Builds the implicit key from stored login values, so a missing client or user throws before
     * any session starts. It then applies the web version and custom data, starts the periodic
     * checker and records the id. Any Exception goes to onException, or is dropped if none is
     * given.
     */
    fun wageringStart(
        onDone: (() -> Unit)? = null,
        onException: ((Exception) -> Unit)? = null,
        externalSessionId: String? = null,
        webClientVersion: String? = null,
    ) {
        try {
            sessionObject(sessionKeyForImplicitSession(externalSessionId)).let { session ->
                session
                    .webVersion(webClientVersion)
                    .customData(customDataReference.value)
                    .periodicChecker()
                    .start {}
                implicitSessionId.value = session.sessionId()
            }
            onDone?.invoke()
        } catch (e: Exception) {
            onException?.invoke(e)
        }
    }

    /**
     * Stops the implicit session and returns State to LOGGED_CONNECTED only if one was found. The
     * stored id is cleared either way.
     */
    open fun wageringEnd(
        onDone: (() -> Unit)? = null,
        onException: ((Exception) -> Unit)? = null,
    ) {
        try {
            logger.d { "-->> wageringEnd" }
            implicitSession()?.let { session ->
                session.stop()
                this.state.update(LOGGED_CONNECTED)
            }
            implicitSessionId.value = null
            onDone?.invoke()
        } catch (e: Exception) {
            onException?.invoke(e)
        }
    }

    fun liteCheck(): CheckResult = liteCheck(false)

    /**
     * Blocks the caller. Creates or reuses the session for the implicit key, copies the current
     * custom data and attaches the shared listener before running the lite check with force.
     */
    fun liteCheck(force: Boolean): CheckResult =
        runBlocking {
            val sessionKey = sessionKeyForImplicitSession()
            val session = sessionManager.createOrGetForStarting(sessionKey).first.also { session ->
                session.customDataRef.value = customDataReference.value
                session.updateListener(listener)
            }
            sessionObject(sessionKey).checkerLite().check(force)
        }

    /*
    MAIN CHECK AND UI
     */
    fun checkResult(): CheckResult {
        // Falls back to emptyCheckResult when there is no implicit session or it has no last
        // result yet.
        val session = implicitSession()
        if (session != null) {
            val checkResult = session.lastResult(true)
            if (checkResult != null) {
                return checkResult
            }
        }
        return emptyCheckResult
    }

    open fun checkResultWithJWT(): Pair<CheckResult, String?> {
        val result = checkResult()
        // The jwt comes from the result itself and may be null.
        return Pair(result, result.jwt).freeze()
    }

    /**
     * The first Session entry reflects stored login values plus whether any session is active. The
     * list entries come from the manager, each marked active. The host uses the stored key, or
     * "def" when none is stored.
     */
    fun getAppStatus(): AppStatus {
        val sessions = sessionManager.activeSessions()
        val hasActiveSessions = sessions.isNotEmpty()
        val loggedIn = this.state.isLoggedIn()
        val host = host(clientReference.value ?: "def")
        val currentSession =
            AppStatus.Session(
                userIdReference.value,
                clientReference.value,
                clientBrandReference.value,
                customDataReference.value,
                hasActiveSessions,
            )
        return AppStatus(
            loggedIn,
            hasActiveSessions,
            VERSION,
            host,
            currentSession,
            sessions.map {
                AppStatus.Session(it.userId, it.clientKey, it.clientBrand, it.customData, true)
            },
        )
    }

    internal fun setAdditionalListener(l: StateListener) {
        listener.setAdditionalListener(l)
    }

    /*
    INNER STUFF
     */

    fun runAsync(block: suspend CoroutineScope.() -> Unit) {
        // Fire-and-forget on startingScope. Thanks to the SupervisorJob, a failure does not cancel
        // other children.
        startingScope.launch { block() }
    }

    /**
     * Runs the suspend call as a child of startingScope and blocks until it joins, so it runs in
     * that scope's context rather than the caller's. Any throwable is logged and rethrown as
     * XpointSdkException carrying only its message.
     */
    fun <T> doApiCall(apiCall: suspend () -> T): T {
        // These atomic holders carry the result or the error out of the launched coroutine to the
        // blocked caller.
        val resultRef: AtomicReference<T?> = AtomicReference(null)
        val exceptionRef: AtomicReference<Throwable?> = AtomicReference(null)
        runBlocking {
            startingScope.launch {
                try {
                    resultRef.value = apiCall()
                } catch (e: Throwable) {
                    exceptionRef.value = e
                }
            }.join()
        }
        exceptionRef.value?.let { exception ->
            logger.e("Exception happened during api call", exception)
            throw XpointSdkException(exception.message)
        }
        return resultRef.value!!
    }

    /**
     * Here this only registers the environment's schedule-send callback through checkIfInitiated.
     */
    override fun startDataCollection() {
        checkIfInitiated()
    }

    /**
     * Returns null when the manager has no session with that id.
     */
    override fun sessionById(sessionId: String): XpointSdkExtendedApi.Session? =
        sessionManager.getBy(sessionId)?.let {
            sessionObject(it.key)
        }

    override fun version() = VERSION

    internal companion object : Loggable()
}

/**
 * Sent in both user agents, in SystemInfo and to SessionManager, and returned by version().
 */
@Suppress("ktlint:standard:property-naming")
private const val VERSION = "4.1.4"
