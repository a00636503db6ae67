/*
 * PingResponse is a serializable holder of an optional request code, debug info and server time,
 * all defaulting to null. Its mask-taking constructor is used by PingResponseSerializer. Its
 * companion keeps a lazily built serializer for the code element at index 0.
 */
package app.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializer
import tech.solnovia.dto.CheckRequestType

@Serializable
internal data class PingResponse(
    val code: CheckRequestType? = null,
    val debugInfo: DebugInfo? = null,
    val serverTime: Long? = null,
) {
    // Decoding constructor: elements not set in seenMask stay null.
    constructor(seenMask: Int, code: CheckRequestType?, debugInfo: DebugInfo?, serverTime: Long?) : this(
        if ((seenMask and 1) == 0) null else code,
        if ((seenMask and 2) == 0) null else debugInfo,
        if ((seenMask and 4) == 0) null else serverTime,
    )

    companion object {
        @JvmField
        val serializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { serializer<CheckRequestType>() },
            null,
            null,
        )
    }
}
