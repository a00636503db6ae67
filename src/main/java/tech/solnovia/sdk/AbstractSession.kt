/*
 * Implements the SDK session interface as a thin facade: every getter and setter looks up the live
 * session from SessionManager by its key instead of keeping its own copy, so each call sees the
 * current state. Setters return this so calls can be chained, and GPS fixes supplied from outside
 * are appended to the session's external GPS list.
 */
package tech.solnovia.sdk

import app.session.ConnectionChecker
import app.session.EnvironmentType
import app.session.SdkStateHolder
import core.ServiceLocator
import app.session.SnapshotFetcher
import app.dto.GpsItem
import app.dto.JurisdictionArea
import numeric.FloatCoercion

abstract class AbstractSession(
    val key: SessionKey,
    val checker: ConnectionChecker,
    clientConfigService: SnapshotFetcher,
    val listener: SdkStateHolder,
    val services: ServiceLocator,
    val sessionManager: SessionManager
): XpointSdkExtendedApi.Session {

    fun loadSession() = sessionManager.getSession(key)

    /**
     * Coordinates are scaled to millionths of a degree and rounded, so a latitude of 52.520008
     * becomes about 52520008; the id is left empty and the source is marked external.
     */
    override fun additionalGps(lat: Double, lon: Double, acc: Double, timestamp: Long) {
        val session = loadSession()
        val gpsData = GpsItem(
            "",
            FloatCoercion.round(lat * 1_000_000),
            FloatCoercion.round(lon * 1_000_000),
            acc.toFloat(),
            "external",
            timestamp = timestamp
        )
        val externalGps = session.externalGps
        // Reads the current list and stores a new list with the fix appended, rather than changing
        // the stored list in place.
        externalGps.ref.set(externalGps.ref.get() + gpsData)
    }

    override fun checker(): XpointSdkApi.Checker {
        return CheckerImpl()
    }

    override fun clientBrand(): String? {
        return loadSession().info.clientBrand
    }

    override fun clientKey(): String? {
        // Loads the session twice, and the session's environment adds its prefix to the raw client
        // key.
        return loadSession().info.environment.prefixedKey(loadSession().info.clientKey)
    }

    override fun customData(): String {
        return loadSession().getSessionToken()
    }

    override fun deleteSession() {
        sessionManager.deleteSession(loadSession())
    }

    override fun environment(): EnvironmentType {
        return loadSession().info.environment
    }

    override fun host(): String? {
        val session = loadSession()
        // Any exception thrown while fetching the required config id turns into a null host.
        return runCatching { session.getRequiredConfigId() }.getOrNull()
    }

    override fun jurisdictionArea(): XpointSdkApi.JurisdictionArea? {
        val jurisdictionArea = loadSession().getJurisdictionArea()
        return jurisdictionArea?.let {
            XpointSdkApi.JurisdictionArea(it.id, it.name)
        }
    }

    override fun sessionId(): String {
        return loadSession().getSessionId()
    }

    override fun userAgent(osName: String?): XpointSdkApi.Session {
        // A null OS name is stored as an empty string.
        loadSession().setUserAgent(osName ?: "")
        return this
    }

    override fun userId(): String {
        return loadSession().info.userId
    }

    override fun webVersion(token: String?): XpointSdkApi.Session {
        loadSession().webVersion.ref.set(token)
        return this
    }

    override fun customData(value: String?): XpointSdkApi.Session {
        loadSession().customData.ref.set(value)
        return this
    }

    override fun jurisdictionArea(value: XpointSdkApi.JurisdictionArea?): XpointSdkApi.Session {
        loadSession().setJurisdictionArea(value?.let {
            JurisdictionArea(it.id, it.name)
        })
        return this
    }

    companion object
}
