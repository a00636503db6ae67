/*
 * A function object whose invoke returns a value chosen by the kind fixed at construction: list
 * serializers, service objects, a location provider, an unbounded channel, float constants or
 * DataDefaults objects. Any kind outside 0 to 28, negative ones included, falls through to
 * createWorkbook. The result is typed Any, so callers cast it for their kind.
 */
package app.dto

import logging.error

import app.location.DefaultLocationProvider
import app.location.XpointLocationProvider
import app.session.ServiceLocator
import com.calbeza.cardstack.CardStackDefaults
import com.calbeza.gen6.data.DataDefaults
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.StringSerializer
import logging.LogProvider

class LocationFactory(
    private val kind: Int,
) : () -> Any {

    /**
     * The branch is evaluated anew on each call, so the serializer and channel kinds build a new
     * object every time.
     */
    override fun invoke(): Any = when (kind) {
        0 -> ArrayListSerializer(ListElementSerializer)
        1 -> ArrayListSerializer(ArrayListSerializer(StringSerializer))
        2 -> ArrayListSerializer(JurisdictionAreaSerializer)
        3 -> T4.q_2.b
        4 -> ServiceLocator.sdkBridge
        // When useDefaultLocationProvider is false, any failure in the reflective lookup,
        // construction or cast falls back to DefaultLocationProvider. A failed Play services check
        // only logs an error, and the chosen provider is returned either way.
        5 -> {
            val locationProvider: XpointLocationProvider
            if (ServiceLocator.useDefaultLocationProvider) {
                locationProvider = DefaultLocationProvider(ServiceLocator.context)
            } else {
                // Try the optional Huawei provider by reflection, falling back to the default provider
                locationProvider = runCatching {
                    Class.forName("tech.solnovia.huawei.HuaweiXpointLocationProvider")
                        .getConstructor()
                        .newInstance(ServiceLocator.context) as XpointLocationProvider
                }.getOrElse { DefaultLocationProvider(ServiceLocator.context) }
                val context = ServiceLocator.context
                val logger = LogProvider().logger
                try {
                    // Only GooglePlayServicesNotAvailableException is caught; anything else thrown
                    // here propagates out of invoke.
                    GoogleApiAvailability.getInstance().verifyGooglePlayServicesIsAvailable(context, 13000000)
                } catch (e: GooglePlayServicesNotAvailableException) {
                    logger.error("Google play services unavailable", e)
                }
            }
            locationProvider
        }
        // Int.MAX_VALUE is the capacity Channel.UNLIMITED uses, so send never suspends on this
        // channel.
        6 -> Channel<Any>(Int.MAX_VALUE)
        7 -> 1f
        8 -> CardStackDefaults.create()
        9 -> 0f
        10 -> DataDefaults.createAtlas()
        11 -> DataDefaults.createBinder()
        12 -> DataDefaults.createChart()
        13 -> DataDefaults.createDossier()
        14 -> DataDefaults.createEnvelope()
        15 -> DataDefaults.createFolder()
        16 -> DataDefaults.createGallery()
        17 -> DataDefaults.createHandbook()
        18 -> DataDefaults.createAlbum()
        19 -> DataDefaults.createLog()
        20 -> DataDefaults.createMap()
        21 -> DataDefaults.createNotebook()
        22 -> DataDefaults.createOutline()
        23 -> DataDefaults.createPortfolio()
        24 -> DataDefaults.createQueue()
        25 -> DataDefaults.createReport()
        26 -> DataDefaults.createSheet()
        27 -> DataDefaults.createTable()
        28 -> DataDefaults.createVault()
        else -> DataDefaults.createWorkbook()
    }

}
