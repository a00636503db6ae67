/*
 * Declares the serializable check context as a data class with four required fields (sdkMode,
 * platform, userId, deviceId) and twelve nullable ones. A secondary constructor takes a seen
 * bitmask from the serializer. It rejects input that lacks any required field and sets each
 * optional field whose bit is clear to null. The companion holds lazily created serializers for
 * the three non-primitive fields at indices 0 to 2, and null for the remaining strings and
 * boolean.
 */
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.serializer
import model.UpdateContinuation
import tech.solnovia.dto.CheckRequestType

@Serializable
internal data class CheckContext(
    val checkType: CheckRequestType?,
    val sdkMode: Darkwash,
    val licenseType: UpdateContinuation?,
    val mobileVersion: String?,
    val platform: String,
    val jurisdictionAreaId: String?,
    val clientId: String?,
    val clientBrandId: String?,
    val userId: String,
    val sessionId: String?,
    val requestId: String?,
    val deviceId: String,
    val jsVersion: String?,
    val customData: String?,
    val initialRequestId: String?,
    val regionChange: Boolean?,
) {

    /**
     * Used by the serializer: each bit of [seen] marks a field that was read;
     * optional fields that were not read become null.
     */
    constructor(
        seen: Int,
        checkType: CheckRequestType?,
        sdkMode: Darkwash?,
        licenseType: UpdateContinuation?,
        mobileVersion: String?,
        platform: String?,
        jurisdictionAreaId: String?,
        clientId: String?,
        clientBrandId: String?,
        userId: String?,
        sessionId: String?,
        requestId: String?,
        deviceId: String?,
        jsVersion: String?,
        customData: String?,
        initialRequestId: String?,
        regionChange: Boolean?,
    ) : this(
        checkType = kotlin.run {
            // The mask 0x912 (2322) has bits 0x2, 0x10, 0x100 and 0x800, which are field indices
            // 1, 4, 8 and 11: sdkMode, platform, userId and deviceId. For example, seen = 0x912
            // passes, while seen = 0x112 lacks deviceId and throws.
            if (2322 != (seen and 0x912)) {
                throwMissingFieldException(seen, 2322, serializer().descriptor)
            }
            // Arguments are evaluated in order, so placing the check inside the first argument
            // runs it before the !! conversions below. A missing required field therefore raises
            // the missing-field exception rather than a NullPointerException.
            if ((seen and 1) == 0) null else checkType
        },
        sdkMode = sdkMode!!,
        licenseType = if ((seen and 4) == 0) null else licenseType,
        mobileVersion = if ((seen and 8) == 0) null else mobileVersion,
        platform = platform!!,
        jurisdictionAreaId = if ((seen and 0x20) == 0) null else jurisdictionAreaId,
        clientId = if ((seen and 0x40) == 0) null else clientId,
        clientBrandId = if ((seen and 0x80) == 0) null else clientBrandId,
        userId = userId!!,
        sessionId = if ((seen and 0x200) == 0) null else sessionId,
        requestId = if ((seen and 0x400) == 0) null else requestId,
        deviceId = deviceId!!,
        jsVersion = if ((seen and 0x1000) == 0) null else jsVersion,
        customData = if ((seen and 0x2000) == 0) null else customData,
        initialRequestId = if ((seen and 0x4000) == 0) null else initialRequestId,
        regionChange = if ((seen and 0x8000) == 0) null else regionChange,
    )

    companion object {

        // The array is indexed by element position and has sixteen entries. Entries 0 to 2 are
        // built on first use in PUBLICATION mode: concurrent first reads may each build one, but
        // all of them see a single published value. Entries 3 to 15 are null.
        @JvmField
        val childSerializers: Array<Lazy<Any>?> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { serializer<CheckRequestType>() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { Darkwash.serializer() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { UpdateContinuation.serializer() },
            null, null, null, null, null, null, null, null, null, null, null, null, null,
        )

    }

}
