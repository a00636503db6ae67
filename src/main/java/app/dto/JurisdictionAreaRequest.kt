package app.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable

/**
 * Both fields are required. An empty gpsItems list still satisfies the rule.
 */
@Serializable
internal data class JurisdictionAreaRequest(
    @SerialName("clientInfo") val clientInfo: ClientInfo,
    @SerialName("gpsItems") val gpsItems: List<GpsItem?>,
) {
    companion object {
        // Lazy serializers for clientInfo and gpsItems, in element order, built once on first use.
        @JvmField
        val serializers: Array<Lazy<Any>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ClientInfo.serializer() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(GpsItem.serializer().nullable) },
        )
    }
}
