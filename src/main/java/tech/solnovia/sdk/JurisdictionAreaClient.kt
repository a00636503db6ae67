/*
 * Fetches jurisdiction areas and area lists for a client key and an optional user, turning suspend
 * request objects into blocking calls. Each public getter passes its request to a StateStore's
 * wrapToCallback under the key (clientKey, userId). executeBlocking runs the request on
 * apiInteractionContext and rethrows any failure as XpointSdkException. getJurisdictionAreas also
 * records how long each lookup took into the caller's map, and it removes entries that lack a
 * preferable area from its store.
 */
package tech.solnovia.sdk

import app.files.SchedulerHolder
import app.files.StateStore
import core.RequestBuilder
import app.session.ServiceController
import core.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import logging.Loggable
import tech.solnovia.sdk.XpointSdkApi.JurisdictionArea
import tech.solnovia.sdk.XpointSdkApi.JurisdictionAreas
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * The client is accessed blocking.
 * Exceptions of api calls are re-thrown as [XpointSdkException].
 */
@OptIn(SdkInternalAccess::class)
class JurisdictionAreaClient(
    val services: ServiceLocator,
    val clientConfigService: RequestBuilder,
    val eventHandler: ServiceController,
    val areaRequestTimeStorage: HashMap<Pair<String, String?>, Duration>,
    val apiInteractionContext: CoroutineContext
) : AreaClientContract {

    /**
     * Both stores use (clientKey, userId) as the key, so with a null userId all lookups for one
     * client key share one entry.
     */
    private val areaListCache = StateStore<Pair<String, String?>, List<JurisdictionArea>>()
    private val areaRequestCache = StateStore<Pair<String, String?>, JurisdictionAreas?>()

    /**
     * Blocks the calling thread until function finishes on apiInteractionContext.
     */
    fun <T> executeBlocking(function: suspend CoroutineScope.() -> T): T {
        /**
         * Runs the task on [apiInteractionContext] and waits for it,
         * keeping its result and its exception apart
         */
        val taskWaiter = SchedulerHolder<T?>(null)
        // A Throwable caught inside runBlocking is kept here instead of escaping, so it can be
        // logged and rethrown once the thread is unblocked.
        val exceptionWaiter = SchedulerHolder<Throwable?>(null)
        runBlocking(apiInteractionContext) {
            try {
                taskWaiter.ref.set(function())
            } catch (e: Throwable) {
                exceptionWaiter.ref.set(e)
            }
        }

        /**
         * Return the request data or re-throw the exception if any
         */
        exceptionWaiter.ref.get()?.apply {
            logger.e("Exception happened during api call", this)

            // The original Throwable is logged above, and the thrown XpointSdkException is built
            // only from its message.
            throw XpointSdkException(message)
        }

        return taskWaiter.ref.get()!!
    }

    /**
     * Requests [JurisdictionArea]
     */
    private fun requestJurisdictionAreas(clientKey: String, userId: String?, jwt: String?): JurisdictionAreas? =
        executeBlocking(
            JurisdictionAreaRequest(
                clientKey,
                this,
                userId,
                jwt,
                null
            )
        )

    /**
     * jwt plays no part in this lookup or in its key.
     */
    override fun getAreaList(clientKey: String, userId: String?): List<JurisdictionArea> =
        areaListCache.wrapToCallback(
            key = Pair(clientKey, userId),
            task = { requestAreaList(clientKey, userId) }
        )

    /**
     * jwt is not part of the store key, so two calls that differ only in jwt share one entry.
     */
    override fun getJurisdictionAreas(clientKey: String, userId: String?, jwt: String?): JurisdictionAreas? {
        val storeKey = Pair(clientKey, userId)
        // The span covers the whole wrapToCallback call. For example, a start of 1000 ms and an
        // end of 1250 ms stores 250 ms.
        val startTime = services.clock.currentTimeMillis()

        val areas = areaRequestCache.wrapToCallback(
            key = storeKey,
            task = {
                requestJurisdictionAreas(
                    clientKey,
                    userId,
                    jwt
                )
            }
        )

        /**
         * Store every request duration per user per site
         */
        val requestTime = services.clock.currentTimeMillis() - startTime
        // Replaces any earlier duration for this key. If the request throws, the method exits
        // before this line and records nothing.
        areaRequestTimeStorage[Pair(clientKey, userId)] = requestTime.milliseconds

        /**
         * If area could not be resolved than erase it from cache
         */
        if (areas?.preferableArea == null) {
            // Both a null result and one without a preferableArea are removed from the store, and
            // the caller still receives them.
            areaRequestCache.removeByKey(storeKey)
        }
        return areas
    }

    /**
     * Retrieves list of [JurisdictionArea] only
     */
    private fun requestAreaList(clientKey: String, userId: String?): List<JurisdictionArea> =
        executeBlocking(
            ClientAreaListRequest(
                clientKey,
                this,
                userId,
                null
            )
        )

    companion object : Loggable() {
        private val requestTimeout = 60.seconds
    }
}
