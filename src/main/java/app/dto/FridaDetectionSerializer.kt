/*
 * Converts FridaDetection to and from six Boolean flags, all of them required. Decoding collects
 * each flag by element index and records its presence in bitMask. After the loop, any absent flag
 * raises a missing-field error before the object is built, so an absent flag is reported rather
 * than read as false. Encoding writes all six flags in descriptor order and never skips one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

public object FridaDetectionSerializer : GeneratedSerializer<FridaDetection> {
    /**
     * Every element is marked non-optional. This matches the 0x3f presence check in deserialize
     * and the unconditional writes in serialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("tech.solnovia.dto.FridaDetection", this, 6).apply {
            addElement("isFridaLibraryLoaded", false)
            addElement("isFridaThreadDetected", false)
            addElement("isHttpProxyConnected", false)
            addElement("isMemoryRegionSuspicious", false)
            addElement("isSuspiciousTmpFileDetected", false)
            addElement("hasSuperUserAccess", false)
        }

    /**
     * One Boolean serializer per descriptor element, in the same order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
    )

    override fun deserialize(decoder: Decoder): FridaDetection {
        val desc = descriptor
        val composite = decoder.beginStructure(desc)
        // Bits 0x1 through 0x20 map to indices 0 to 5. For example, input with only the first and
        // last flags gives 0x21.
        var bitMask = 0
        // These initial false values reach the result only for flags that were decoded, because
        // the mask check below rejects any absent flag.
        var isFridaLibraryLoaded = false
        var isFridaThreadDetected = false
        var isHttpProxyConnected = false
        var isMemoryRegionSuspicious = false
        var isSuspiciousTmpFileDetected = false
        var hasSuperUserAccess = false
        var loop = true
        while (loop) {
            // Elements can arrive in any order the decoder reports, and a repeat of the same index
            // overwrites the earlier flag.
            when (val item = composite.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> {
                    loop = false
                }
                0 -> {
                    isFridaLibraryLoaded = composite.decodeBooleanElement(desc, item)
                    bitMask = bitMask or 0x1
                }
                1 -> {
                    isFridaThreadDetected = composite.decodeBooleanElement(desc, item)
                    bitMask = bitMask or 0x2
                }
                2 -> {
                    isHttpProxyConnected = composite.decodeBooleanElement(desc, item)
                    bitMask = bitMask or 0x4
                }
                3 -> {
                    isMemoryRegionSuspicious = composite.decodeBooleanElement(desc, item)
                    bitMask = bitMask or 0x8
                }
                4 -> {
                    isSuspiciousTmpFileDetected = composite.decodeBooleanElement(desc, item)
                    bitMask = bitMask or 0x10
                }
                5 -> {
                    hasSuperUserAccess = composite.decodeBooleanElement(desc, item)
                    bitMask = bitMask or 0x20
                }
                else -> {
                    // An index outside 0..5 stops decoding with UnknownFieldException.
                    throw UnknownFieldException(item)
                }
            }
        }
        // The structure is closed before the presence check runs. For example, if
        // isSuspiciousTmpFileDetected is absent, bitMask is 0x2f. Since 0x2f and 0x3f is not 0x3f,
        // the missing-field error is thrown and no object is built.
        composite.endStructure(desc)
        // All six are required; then the flags go in descriptor order. All six are Boolean, so a
        // swapped argument would still compile.
        if ((bitMask and 0x3f) != 0x3f) throwMissingFieldException(bitMask, 0x3f, desc)
        return FridaDetection(isFridaLibraryLoaded, isFridaThreadDetected, isHttpProxyConnected, isMemoryRegionSuspicious, isSuspiciousTmpFileDetected, hasSuperUserAccess)
    }

    override fun serialize(encoder: Encoder, value: FridaDetection) {
        val desc = descriptor
        val composite = encoder.beginStructure(desc)
        // Every flag is written regardless of its value, so an encoded FridaDetection always
        // carries all six elements that deserialize requires.
        composite.encodeBooleanElement(desc, 0, value.isFridaLibraryLoaded)
        composite.encodeBooleanElement(desc, 1, value.isFridaThreadDetected)
        composite.encodeBooleanElement(desc, 2, value.isHttpProxyConnected)
        composite.encodeBooleanElement(desc, 3, value.isMemoryRegionSuspicious)
        composite.encodeBooleanElement(desc, 4, value.isSuspiciousTmpFileDetected)
        composite.encodeBooleanElement(desc, 5, value.hasSuperUserAccess)
        composite.endStructure(desc)
    }
}
