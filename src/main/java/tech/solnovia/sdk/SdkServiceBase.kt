package tech.solnovia.sdk

import android.os.Build
import app.files.SchedulerHolder
import app.session.CallbackLogWriter
import core.ClientKeyType
import core.ServiceHub
import app.session.ServiceLocator2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.datetime.TimeZone
import log.Severity
import logging.Loggable
import logging.SdkLogger
import logging.d
import util.runSafely
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds

abstract class SdkServiceBase(internal val cs: ServiceHub, internal val ps: ServiceLocator2) : XpointSdkApi {

    companion object : Loggable()

    /**
     * Starts as true, so collectors see connected until a network change is forwarded.
     */
    private val connectivityStatus = MutableStateFlow(true)
    /**
     * Null until addAsDefaultSession runs, and defaultSession() returns null while it is.
     */
    private val currentSession = SchedulerHolder<SessionKey?>(null)
    private val connectionStatusFlowEnabled = SchedulerHolder(false)

    init {
        // Default agent until updateUserAgent replaces it.
        val userAgent = "xpoint-sdk-native/5.5.0 ${cs.environment.pn}/${Build.VERSION.RELEASE}"

        // log the conditions of the SDK start for debugging
        val tzInfo = TimeZone.currentSystemDefault().toString()

        // Takes the part before any "+" or "-" and appends a fixed build number, so "5.5.0"
        // becomes "5.5.0.11785".
        val version = "${"5.5.0".split("+", "-").firstOrNull()}.11785"

        d { "-->> new SDK instance ($version)" }
        d { "Current timestamp: ${System.currentTimeMillis()} $tzInfo" }

        // Sampling every 3 seconds passes on only the latest value in each window, so quick flaps
        // reach onNetworkChange at most once per window.
        ps.network
            .sample(3.seconds)
            .onEach(::onNetworkChange)
            .launchIn(ps.clock)

        // The account is refreshed once at start; later refreshes happen only when the network
        // comes back.
        ps.account.refresh()

        cs.deviceDetails.userAgent.set(userAgent)
    }

    private fun onNetworkChange(networkName: Boolean) {
        logger.i("Network Watch: configuration change detected $networkName")

        // Until enableConnectionStatusFlow is called, connectivityStatus stays at its initial true
        // whatever the network reports.
        if (connectionStatusFlowEnabled.get()) connectivityStatus.value = networkName

        if (networkName) {
            // Runs only on a transition to connected, not on loss.
            ps.account.refresh()

            ps.history.activeSessions.forEach { active ->

                val useModernProcessor = active.coins?.get("use-modern-processor") ?: false

                // A missing coins map, or a missing flag, counts as the older processor.
                if (!useModernProcessor)
                    ps.dispatcher.disableWebSocketIfNeed(active, true)

                // trace route through the bridge for the modern processor, otherwise through the dispatcher
                if (cs.environment.traceRouteEnabled) {
                    if (useModernProcessor) {
                        ps.bridge.sendTraceRoute(active)
                    } else {
                        ps.dispatcher.sendTraceRoutePeriodically(active)
                    }
                }
            }
        }
    }

    /**
     * Each active entry is turned into a session through the factory, using its key.
     */
    fun activeSessions(): List<XpointSdkExtendedApi.Session> =
        ps.history.activeSessions.map { sessionFor(it.key) }

    fun buildVersion(): String = "5.5.0"

    /**
     * Strips a trailing "+" and digits, so "5.5.0+42" gives "5.5.0"; "5.5.0" has no suffix and is
     * returned unchanged.
     */
    override fun version(): String = "5.5.0".replace("[+]\\d+$".toRegex(), "") // version without the build suffix

    override fun deviceId(): String = cs.environment.deviceId()

    /**
     * Sets the minimum logging severity and forwards the log messages to a custom callback.
     *
     * @param minSeverity Sets the output logging level.
     * @param callback Receives the log messages.
     */
    override fun loggingCallback(minSeverity: Severity, callback: (String) -> Unit) {
        SdkLogger.setup(minSeverity, CallbackLogWriter(callback))
    }

    /**
     * Provide the callback to be notified when the connection status changes.
     *
     * @param callback The connection status callback.
     */
    override fun connectionStatusCallback(callback: ((Boolean) -> Unit)) {
        ps.timer.connectionStatusCallback = callback
    }

    /**
     * Set the userAgent for the SDK to use in its HTTP requests.
     *
     * @param userAgent The userAgent string to be used.
     */
    override fun updateUserAgent(userAgent: String) {
        // This replaces the agent set in init, and the prefix changes from native to web; the
        // caller's string is appended at the end.
        cs.deviceDetails.userAgent.set("xpoint-sdk-web/5.5.0 ${cs.environment.pn}/${Build.VERSION.RELEASE} $userAgent")
    }

    /**
     * Retrieves the host associated with the client key.
     *
     * @param clientKey The jurisdiction client key.
     */
    override fun host(clientKey: String): String? =
        runBlocking(ps.coroutineContext) {
            // The lookup is bounded by the retry limit, and null is returned on timeout;
            // runBlocking holds the calling thread until then.
            withTimeoutOrNull(cs.retriableService.retry.limit.mls.ms) {
                ps.geo.bySDK(clientKey) { url }
            }
        }

    /**
     * Returns a flag indicating whether the clientKey is a valid one.
     *
     * @param clientKey Client key to check.
     * @return boolean to indicate if the clientKey is valid.
     */
    override fun isClientKeyValid(clientKey: String): Boolean =
        runSafely {
            runBlocking { cs.getJurisdictionAreasByClientKey(clientKey) != null }
        }

    /**
     * Unlike isClientKeyValid this is not wrapped in runSafely, so an exception from the lookup
     * reaches the caller.
     */
    fun isClientKeyValidUnsafe(clientKey: String): Boolean =
        runBlocking { cs.getJurisdictionAreasByClientKey(clientKey) != null }

    override fun startDataCollection() {
        ps.dataCollector.enable()
    }

    fun enableConnectionStatusFlow() {
        connectionStatusFlowEnabled.set(true)
    }

    /**
     *  Establishes user's session based on incoming credentials.
     *
     *  @param clientKey Finds the jurisdiction's configuration associated to clientKey.
     *  @param userId Accepts the user identifier in usual business manner of the client.
     *  @return Session object.
     */
    fun session(clientKey: String, userId: String): XpointSdkExtendedApi.Session =
        createSession(clientKey, userId, null, null)

    fun session(clientKey: String, userId: String, clientBrand: String?): XpointSdkExtendedApi.Session =
        createSession(clientKey, userId, null, clientBrand)

    val sdkStateFlow get() = ps.reporter.sdkStateFlow

    val infoFlow get() = ps.reporter.infoFlow

    /**
     * Emits the result of every check run.
     */
    val checkResultFlow get() = ps.reporter.checkResultFlow

    val checkResultPairFlow get() = ps.reporter.checkResultPairFlow

    val connectivityStatusFlow get() = connectivityStatus

    /**
     * Method for obtaining the list of jurisdiction areas associated with this [clientKey]
     *
     * @return List<JurisdictionArea>
     */
    override fun availableJurisdictionAreas(clientKey: String) =
        ps.session.availableJurisdictionAreas(clientKey, null)

    override fun availableJurisdictionAreas(clientKey: String, clientBrand: String) =
        ps.session.availableJurisdictionAreas(clientKey, clientBrand)

    /**
     * Starts the hourly log sender.
     */
    override fun initializeLogSender() {
        // The interval is fixed at one hour.
        ps.logSender.start(1.hours)
    }

    /**
     * Establishes user's session with an incoming external session identifier.
     *
     *  @param clientKey Finds the jurisdiction's configuration associated to clientKey.
     *  @param userId Accepts the user identifier in usual business manner of the client.
     *  @param externalSessionId Provided external session identifier.
     *  @return Session object.
     */
    fun externalSession(clientKey: String, userId: String, externalSessionId: String): XpointSdkExtendedApi.Session =
        createSession(clientKey, userId, externalSessionId, null)

    fun externalSession(clientKey: String, userId: String, externalSessionId: String, clientBrand: String?): XpointSdkExtendedApi.Session =
        createSession(clientKey, userId, externalSessionId, clientBrand)

    fun stop() {
        // currentSession is not cleared here, so defaultSession() still resolves the last default
        // key after stop.
        ps.history.activeSessions.forEach { it.beenden() }
    }

    /**
     * Method for obtaining the jurisdiction settings for the specified clientKey
     *
     * @param  clientKey The jurisdiction client key.
     * @return [XpointSdkApi.JurisdictionAreas] built on jurisdiction/country code
     */
    override fun suitableJurisdictionArea(clientKey: String, countryCode: String?) =
        ps.session.suitableJurisdictionArea(clientKey, countryCode, null)

    fun suitableJurisdictionArea(clientKey: String, countryCode: String?, remember: Boolean): XpointSdkApi.JurisdictionAreas {
        // Throws ClassCastException if ps.session is not a JurisdictionService.
        val service = ps.session as JurisdictionService
        val pair = Pair(clientKey, countryCode)
        // With remember set, isCitizen is narrowed to this key and country pair before the lookup
        // runs.
        if (remember) service.isCitizen.keepOnly(pair)
        return service.suitableJurisdictionArea(clientKey, countryCode, null)
    }

    fun suitableJurisdictionArea(clientKey: String, countryCode: String?, clientBrand: String?): XpointSdkApi.JurisdictionAreas =
        ps.session.suitableJurisdictionArea(clientKey, countryCode, clientBrand)

    /**
     * Obtain the Session object associated to a clientKey and userId and make it the default one.
     *
     * @param  clientKey The jurisdiction client key.
     * @param  userId Accepts the user identifier in usual business manner of the client.
     * @return Session object.
     */
    override fun defaultSession(clientKey: String, userId: String) = defaultSession(clientKey, userId, null)

    /**
     * Obtain the Session object associated with clientKey and userId with a specific session identifier
     * and make it the default one.
     *
     * @param  clientKey The jurisdiction client key.
     * @param  userId Accepts the user identifier in usual business manner of the client.
     * @param  sessionId  Session identifier in your system.
     * @return Session object.
     */
    override fun defaultSessionWithId(clientKey: String, userId: String, sessionId: String) =
        defaultSessionWithId(clientKey, userId, sessionId, null)

    /**
     * Obtain the Session object associated to a clientKey and userId with possibility to specify [clientBrand]
     * and make it the default one.
     *
     * @param  clientKey The jurisdiction client key.
     * @param  userId Accepts the user identifier in usual business manner of the client.
     * @param  clientBrand Accepts the clientBrand code.
     * @return Session object.
     */
    override fun defaultSession(clientKey: String, userId: String, clientBrand: String?): XpointSdkApi.Session {
        val session = session(clientKey, userId, clientBrand)
        addAsDefaultSession(session)
        return session
    }

    /**
     * Obtain the Session object associated with clientKey and userId with a specific session identifier
     * with possibility to specify [clientBrand], and make it the default one.
     *
     * @param  clientKey The jurisdiction client key.
     * @param  userId Accepts the user identifier in usual business manner of the client.
     * @param  sessionId Session identifier in your system.
     * @param  clientBrand Accepts the clientBrand code.
     * @return Session object.
     */
    override fun defaultSessionWithId(clientKey: String, userId: String, sessionId: String, clientBrand: String?): XpointSdkApi.Session {
        val session = externalSession(clientKey, userId, sessionId, clientBrand)
        addAsDefaultSession(session)
        return session
    }

    /**
     * Obtain the current default session object created before.
     *
     * @return Session object in case it was set before, or null otherwise.
     */
    override fun defaultSession(): XpointSdkApi.Session? =
        currentSession.get()?.let { sessionFor(it) }

    /**
     * Makes the session the default one, stopping the periodic checker of the previous default session.
     */
    fun addAsDefaultSession(session: XpointSdkExtendedApi.Session) {
        // The raw client key is split the same way as in createSession, so the stored key matches
        // the key its sessions are built with.
        val (clientKey, type) = ClientKeyType.parse(session.clientKey())
        val clientBrand = session.clientBrand()
        val userId = session.userId()
        val sessionId = session.sessionId()
        val key = SessionKey(clientKey, userId, sessionId, clientBrand, type, null)
        val current = currentSession.get()
        // An equal key is a no-op, so re-selecting the current default keeps its periodic checker
        // running.
        if (key != current) {
            // The previous default's checker task is ended before the key is replaced, so at most
            // one default session keeps checking periodically.
            if (current != null) {
                (sessionFor(current).periodicChecker() as PeriodicCheckerImpl).task().beenden()
            }
            currentSession.set(key)
        }
    }

    /**
     * Get the session object by its session identifier.
     *
     * @param  sessionId - identifier of the session
     */
    fun sessionById(sessionId: String): XpointSdkExtendedApi.Session? =
        ps.history[sessionId]?.let { sessionFor(it.key) }

    fun createSession(clientKey: String, userId: String, sessionId: String?, clientBrand: String?) =
        // an empty brand counts as no brand
        clientBrand?.ifEmpty { null }.let { brand ->
            val (key, type) = ClientKeyType.parse(clientKey)
            sessionFor(SessionKey(key, userId, sessionId, brand, type, null))
        }

    fun sessionFor(key: SessionKey) = ps.sessionFactory.create(key)
}
