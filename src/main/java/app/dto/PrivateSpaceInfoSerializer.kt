/*
 * Reads and writes PrivateSpaceInfo as four required booleans, at indices 0 to 3 in the order they
 * are added to the descriptor. Deserialize accepts the elements in any order and records each one
 * in a four-bit seen mask. After ending the structure, it throws a missing-field exception unless
 * all four bits are set. Serialize always writes all four booleans in index order, so its output
 * meets that check.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object PrivateSpaceInfoSerializer : GeneratedSerializer<PrivateSpaceInfo> {
    override val descriptor: PluginGeneratedSerialDescriptor

    init {
        // The count of 4 must match the four addElement calls, and the false flag on each marks
        // every element as not optional.
        val pluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.PrivateSpaceInfo", this, 4)
        pluginGeneratedSerialDescriptor.addElement("isProfile", false)
        pluginGeneratedSerialDescriptor.addElement("isNotManagedProfile", false)
        pluginGeneratedSerialDescriptor.addElement("hasBluetoothSharingRestriction", false)
        pluginGeneratedSerialDescriptor.addElement("hasWallpaperSettingRestriction", false)
        descriptor = pluginGeneratedSerialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val booleanSerializer = BooleanSerializer
        // One BooleanSerializer instance serves all four elements.
        return arrayOf<KSerializer<*>>(booleanSerializer, booleanSerializer, booleanSerializer, booleanSerializer)
    }

    override fun deserialize(decoder: Decoder): PrivateSpaceInfo {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var reading = true
        var seen = 0
        // The false starting values are placeholders. Only seen tells an absent field apart from one
        // read as false.
        var isProfile = false
        var isNotManagedProfile = false
        var hasBluetoothSharingRestriction = false
        var hasWallpaperSettingRestriction = false
        while (reading) {
            // Any index outside -1 to 3 throws UnknownFieldException, and a repeated index keeps
            // the last value read.
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> reading = false
                0 -> {
                    isProfile = composite.decodeBooleanElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    isNotManagedProfile = composite.decodeBooleanElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    hasBluetoothSharingRestriction = composite.decodeBooleanElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    hasWallpaperSettingRestriction = composite.decodeBooleanElement(descriptor, 3)
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Worked case: if the input holds only isProfile and hasWallpaperSettingRestriction, seen
        // is 0x1 | 0x8 = 0x9. That is not 0xf, so the check below throws and reports the missing
        // elements through the descriptor.
        composite.endStructure(descriptor)
        // All four are required; then the values go in element order.
        if ((seen and 0xf) != 0xf) throwMissingFieldException(seen, 0xf, descriptor)
        return PrivateSpaceInfo(
            isProfile,
            isNotManagedProfile,
            hasBluetoothSharingRestriction,
            hasWallpaperSettingRestriction,
        )
    }

    override fun serialize(encoder: Encoder, value: PrivateSpaceInfo) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // Every value is written, false ones included, because a reader needs all four elements
        // present.
        composite.encodeBooleanElement(descriptor, 0, value.isProfile)
        composite.encodeBooleanElement(descriptor, 1, value.isNotManagedProfile)
        composite.encodeBooleanElement(descriptor, 2, value.hasBluetoothSharingRestriction)
        composite.encodeBooleanElement(descriptor, 3, value.hasWallpaperSettingRestriction)
        composite.endStructure(descriptor)
    }
}
