/*
 * Converts DeviceItem to and from any kotlinx.serialization format as a fixed structure of 45
 * indexed elements. The descriptor sets each element's name, index and optional flag, and
 * childSerializers, deserialize and serialize all depend on that same index order. The list-valued
 * elements 33 and 40 take their serializers from DeviceItem's cached array. Decoding collects
 * elements in whatever order the format yields them, records which ones arrived in two bit masks,
 * rejects input that lacks any of the thirteen required elements, and then calls the constructor
 * by position. Encoding always writes the required elements, and writes an optional one only when
 * it is non-null or the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dto

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.StringSerializer

/**
 * A stateless singleton, so one instance can serve concurrent encode and decode calls; all
 * per-call state lives in locals of deserialize and serialize.
 */
internal object DeviceItemSerializer : GeneratedSerializer<DeviceItem> {
    /**
     * The count 45 must equal the number of addElement calls and the length of the
     * childSerializers array, because indices 0 to 44 are shared by all three. Passing this lets
     * the descriptor get its element descriptors from childSerializers. The string is the serial
     * name that formats see, which need not match the Kotlin package.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("tech.solnovia.dto.DeviceItem", this, 45).apply {
        // The false flag marks an element as required. Elements 0 to 11 are all required, which is
        // why bits 0 to 11 (0xfff) appear in the missing-field mask.
        addElement("adId", false)
        addElement("appPackage", false)
        addElement("appVersion", false)
        addElement("osVersion", false)
        addElement("fingerprint", false)
        addElement("brand", false)
        addElement("lang", false)
        addElement("limitAdTracking", false)
        addElement("model", false)
        addElement("resolution", false)
        addElement("sdkVersion", false)
        addElement("timeOffset", false)
        // From here the true flag marks elements as optional. When one is absent from the input,
        // deserialize leaves it null and raises no error.
        addElement("manufacter", true)
        addElement("product", true)
        addElement("device", true)
        addElement("board", true)
        addElement("apiLevel", true)
        addElement("tags", true)
        addElement("devEnabled", true)
        addElement("adbEnabled", true)
        addElement("mockEnabled", true)
        addElement("vpnConnected", true)
        addElement("jwsResult", true)
        addElement("integrityJwsResult", true)
        addElement("checks", true)
        addElement("hasUsbConnection", true)
        addElement("isCharging", true)
        // Timestamp is required even though it sits among optional elements. Its index 27 maps to
        // bit 1 shl 27 = 0x8000000, which is the high part of the 0x8000fff mask.
        addElement("timestamp", false)
        addElement("localId", true)
        addElement("mockLocationEnabled", true)
        addElement("remoteControlEnabled", true)
        addElement("testSigningEnabled", true)
        addElement("connectionType", true)
        addElement("macAddress", true)
        addElement("vmDetected", true)
        addElement("rdDetected", true)
        addElement("vmPercentage", true)
        addElement("fridaDetection", true)
        addElement("isPrivateSpace", true)
        addElement("isDebuggerConnected", true)
        addElement("interfaces", true)
        addElement("deviceCheck", true)
        addElement("screenCaptured", true)
        addElement("screenMirrored", true)
        addElement("audioSessionInfo", true)
    }

    /**
     * Position i of this array is the serializer for descriptor element i. Required elements use
     * plain serializers, and optional ones use the .nullable wrapper because their fields are
     * nullable types. Reordering an entry here without reordering the descriptor would attach the
     * wrong serializer to an element.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Only slots 33 (macAddress) and 40 (interfaces) of the shared array are read here, and
        // the same slots are used in deserialize and serialize. Each entry is read through .value
        // and cast to a list serializer.
        val cachedSerializers = DeviceItem.`$cachedSerializers`
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            BooleanSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            IntSerializer,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            StringSerializer.nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            LongSerializer,
            LongSerializer.nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            StringSerializer.nullable,
            (cachedSerializers[33].value as KSerializer<List<String>>).nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            IntSerializer.nullable,
            FridaDetectionSerializer.nullable,
            PrivateSpaceInfoSerializer.nullable,
            BooleanSerializer.nullable,
            (cachedSerializers[40].value as KSerializer<List<String>>).nullable,
            StringSerializer.nullable,
            BooleanSerializer.nullable,
            BooleanSerializer.nullable,
            AudioSessionInfoSerializer.nullable
        )
    }

    /**
     * Accepts elements in any order, because the loop asks the decoder for the next index instead
     * of reading sequentially. Each element read sets its bit in seen1 or seen2; seen1 holds the
     * required ones.
     */
    override fun deserialize(decoder: Decoder): DeviceItem {
        // Holds the index the decoder returns on each pass. It is declared outside the loop so the
        // else branch can report it.
        var index: Int
        // Every element read must go through this composite decoder, and endStructure must be
        // called on it after the loop.
        val composite: CompositeDecoder = decoder.beginStructure(descriptor)
        // The same slots 33 and 40 as in childSerializers, read once per call.
        val cachedSerializers = DeviceItem.`$cachedSerializers`
        // Locals are declared in a different order from the descriptor. That is harmless, because
        // each branch assigns its local by name and the constructor call below decides the
        // positions.
        var isPrivateSpace: PrivateSpaceInfo? = null
        var isDebuggerConnected: Boolean? = null
        var interfaces: List<String>? = null
        var deviceCheck: String? = null
        var adId: String? = null
        var appPackage: String? = null
        var appVersion: String? = null
        var osVersion: String? = null
        var fingerprint: String? = null
        var brand: String? = null
        var lang: String? = null
        // Primitive required fields start at false, 0 and 0L instead of null. They can't be tested
        // for null, so only the seen1 check proves they were actually read.
        var limitAdTracking = false
        var model: String? = null
        var resolution: String? = null
        var sdkVersion: String? = null
        var timeOffset = 0
        var manufacter: String? = null
        var product: String? = null
        var device: String? = null
        var board: String? = null
        var apiLevel: Int? = null
        var tags: String? = null
        var devEnabled: Boolean? = null
        var adbEnabled: Boolean? = null
        var mockEnabled: Boolean? = null
        var vpnConnected: Boolean? = null
        var jwsResult: String? = null
        var integrityJwsResult: String? = null
        var checks: String? = null
        var hasUsbConnection: Boolean? = null
        var isCharging: Boolean? = null
        // Same as above: if timestamp is absent, the 0L here never reaches the constructor,
        // because the mask check throws first.
        var timestamp = 0L
        var localId: Long? = null
        var mockLocationEnabled: Boolean? = null
        var remoteControlEnabled: Boolean? = null
        var testSigningEnabled: Boolean? = null
        var connectionType: String? = null
        var macAddress: List<String>? = null
        var vmDetected: Boolean? = null
        var rdDetected: Boolean? = null
        var vmPercentage: Int? = null
        var fridaDetection: FridaDetection? = null
        var screenCaptured: Boolean? = null
        var screenMirrored: Boolean? = null
        var audioSessionInfo: AudioSessionInfo? = null
        // Bit masks of the elements read: seen1 covers elements 0..31, seen2 elements 32..44
        var seen1 = 0
        var seen2 = 0
        // Runs until the decoder returns -1 (done). Any index from 0 to 44 can come in any order,
        // and one can come more than once; a repeated element simply overwrites the earlier value.
        loop@ while (true) {
            // For sequential formats the decoder may return indices in descriptor order. For keyed
            // formats such as JSON, it maps each key to its descriptor index.
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> break@loop
                // Each required string is read with decodeStringElement, which yields a non-null
                // String. That is why the !! calls before the constructor cannot fail once the
                // mask check has passed.
                0 -> {
                    adId = composite.decodeStringElement(descriptor, 0)
                    seen1 = seen1 or 1
                }
                1 -> {
                    appPackage = composite.decodeStringElement(descriptor, 1)
                    seen1 = seen1 or 2
                }
                2 -> {
                    appVersion = composite.decodeStringElement(descriptor, 2)
                    seen1 = seen1 or 4
                }
                3 -> {
                    osVersion = composite.decodeStringElement(descriptor, 3)
                    seen1 = seen1 or 8
                }
                4 -> {
                    fingerprint = composite.decodeStringElement(descriptor, 4)
                    seen1 = seen1 or 16
                }
                5 -> {
                    brand = composite.decodeStringElement(descriptor, 5)
                    seen1 = seen1 or 32
                }
                6 -> {
                    lang = composite.decodeStringElement(descriptor, 6)
                    seen1 = seen1 or 64
                }
                7 -> {
                    // The one Boolean among the required elements, which sets bit 7 (128).
                    limitAdTracking = composite.decodeBooleanElement(descriptor, 7)
                    seen1 = seen1 or 128
                }
                8 -> {
                    model = composite.decodeStringElement(descriptor, 8)
                    seen1 = seen1 or 256
                }
                9 -> {
                    resolution = composite.decodeStringElement(descriptor, 9)
                    seen1 = seen1 or 512
                }
                10 -> {
                    sdkVersion = composite.decodeStringElement(descriptor, 10)
                    seen1 = seen1 or 1024
                }
                11 -> {
                    // The required Int element sets bit 11 (2048), the top bit of the low 0xfff
                    // part of the mask.
                    timeOffset = composite.decodeIntElement(descriptor, 11)
                    seen1 = seen1 or 2048
                }
                12 -> {
                    // Optional elements use decodeNullableSerializableElement, so an explicit null
                    // in the input is accepted and stored as null. The current value is passed as
                    // previousValue, and on a first read it is null.
                    manufacter = composite.decodeNullableSerializableElement(
                        descriptor, 12, StringSerializer, manufacter
                    )
                    seen1 = seen1 or 4096
                }
                13 -> {
                    product = composite.decodeNullableSerializableElement(
                        descriptor, 13, StringSerializer, product
                    )
                    seen1 = seen1 or 8192
                }
                14 -> {
                    device = composite.decodeNullableSerializableElement(
                        descriptor, 14, StringSerializer, device
                    )
                    seen1 = seen1 or 16384
                }
                15 -> {
                    board = composite.decodeNullableSerializableElement(
                        descriptor, 15, StringSerializer, board
                    )
                    seen1 = seen1 or 32768
                }
                16 -> {
                    apiLevel = composite.decodeNullableSerializableElement(
                        descriptor, 16, IntSerializer, apiLevel
                    )
                    // Each flag is 1 shl index. Here 1 shl 16 = 65536, which lies outside the
                    // required mask, so it only records that apiLevel appeared.
                    seen1 = seen1 or 65536
                }
                17 -> {
                    tags = composite.decodeNullableSerializableElement(
                        descriptor, 17, StringSerializer, tags
                    )
                    seen1 = seen1 or 131072
                }
                18 -> {
                    devEnabled = composite.decodeNullableSerializableElement(
                        descriptor, 18, BooleanSerializer, devEnabled
                    )
                    seen1 = seen1 or 262144
                }
                19 -> {
                    adbEnabled = composite.decodeNullableSerializableElement(
                        descriptor, 19, BooleanSerializer, adbEnabled
                    )
                    seen1 = seen1 or 524288
                }
                20 -> {
                    mockEnabled = composite.decodeNullableSerializableElement(
                        descriptor, 20, BooleanSerializer, mockEnabled
                    )
                    seen1 = seen1 or 1048576
                }
                21 -> {
                    vpnConnected = composite.decodeNullableSerializableElement(
                        descriptor, 21, BooleanSerializer, vpnConnected
                    )
                    seen1 = seen1 or 2097152
                }
                22 -> {
                    jwsResult = composite.decodeNullableSerializableElement(
                        descriptor, 22, StringSerializer, jwsResult
                    )
                    seen1 = seen1 or 4194304
                }
                23 -> {
                    integrityJwsResult = composite.decodeNullableSerializableElement(
                        descriptor, 23, StringSerializer, integrityJwsResult
                    )
                    seen1 = seen1 or 8388608
                }
                24 -> {
                    checks = composite.decodeNullableSerializableElement(
                        descriptor, 24, StringSerializer, checks
                    )
                    seen1 = seen1 or 16777216
                }
                25 -> {
                    hasUsbConnection = composite.decodeNullableSerializableElement(
                        descriptor, 25, BooleanSerializer, hasUsbConnection
                    )
                    seen1 = seen1 or 33554432
                }
                26 -> {
                    isCharging = composite.decodeNullableSerializableElement(
                        descriptor, 26, BooleanSerializer, isCharging
                    )
                    seen1 = seen1 or 67108864
                }
                27 -> {
                    // Reading timestamp sets 1 shl 27 = 134217728 = 0x8000000, the bit the mask
                    // check requires besides 0xfff.
                    timestamp = composite.decodeLongElement(descriptor, 27)
                    seen1 = seen1 or 134217728
                }
                28 -> {
                    localId = composite.decodeNullableSerializableElement(
                        descriptor, 28, LongSerializer, localId
                    )
                    seen1 = seen1 or 268435456
                }
                29 -> {
                    mockLocationEnabled = composite.decodeNullableSerializableElement(
                        descriptor, 29, BooleanSerializer, mockLocationEnabled
                    )
                    seen1 = seen1 or 536870912
                }
                30 -> {
                    remoteControlEnabled = composite.decodeNullableSerializableElement(
                        descriptor, 30, BooleanSerializer, remoteControlEnabled
                    )
                    seen1 = seen1 or 1073741824
                }
                31 -> {
                    testSigningEnabled = composite.decodeNullableSerializableElement(
                        descriptor, 31, BooleanSerializer, testSigningEnabled
                    )
                    // Index 31 is the sign bit of an Int, so 1 shl 31 is written as
                    // Integer.MIN_VALUE. This is the last flag that fits in seen1.
                    seen1 = seen1 or Integer.MIN_VALUE
                }
                32 -> {
                    connectionType = composite.decodeNullableSerializableElement(
                        descriptor, 32, StringSerializer, connectionType
                    )
                    // Bit numbering restarts in seen2, so element 32 uses bit 0. In general,
                    // element i sets bit i minus 32 here.
                    seen2 = seen2 or 1
                }
                33 -> {
                    // The list serializer from slot 33 is cast to a DeserializationStrategy. The
                    // list itself is decoded by that serializer, and the whole value may be null.
                    macAddress = composite.decodeNullableSerializableElement(
                        descriptor, 33, cachedSerializers[33].value as DeserializationStrategy<List<String>>, macAddress
                    )
                    seen2 = seen2 or 2
                }
                34 -> {
                    vmDetected = composite.decodeNullableSerializableElement(
                        descriptor, 34, BooleanSerializer, vmDetected
                    )
                    seen2 = seen2 or 4
                }
                35 -> {
                    rdDetected = composite.decodeNullableSerializableElement(
                        descriptor, 35, BooleanSerializer, rdDetected
                    )
                    seen2 = seen2 or 8
                }
                36 -> {
                    vmPercentage = composite.decodeNullableSerializableElement(
                        descriptor, 36, IntSerializer, vmPercentage
                    )
                    seen2 = seen2 or 16
                }
                37 -> {
                    // Nested objects are delegated to their own serializers, which open and close
                    // their own nested structure inside this one.
                    fridaDetection = composite.decodeNullableSerializableElement(
                        descriptor, 37, FridaDetectionSerializer, fridaDetection
                    )
                    seen2 = seen2 or 32
                }
                38 -> {
                    isPrivateSpace = composite.decodeNullableSerializableElement(
                        descriptor, 38, PrivateSpaceInfoSerializer, isPrivateSpace
                    )
                    seen2 = seen2 or 64
                }
                39 -> {
                    isDebuggerConnected = composite.decodeNullableSerializableElement(
                        descriptor, 39, BooleanSerializer, isDebuggerConnected
                    )
                    seen2 = seen2 or 128
                }
                40 -> {
                    // Same treatment as macAddress, but with slot 40. Any element-level checks
                    // happen inside that list serializer.
                    interfaces = composite.decodeNullableSerializableElement(
                        descriptor, 40, cachedSerializers[40].value as DeserializationStrategy<List<String>>, interfaces
                    )
                    seen2 = seen2 or 256
                }
                41 -> {
                    deviceCheck = composite.decodeNullableSerializableElement(
                        descriptor, 41, StringSerializer, deviceCheck
                    )
                    seen2 = seen2 or 512
                }
                42 -> {
                    screenCaptured = composite.decodeNullableSerializableElement(
                        descriptor, 42, BooleanSerializer, screenCaptured
                    )
                    seen2 = seen2 or 1024
                }
                43 -> {
                    screenMirrored = composite.decodeNullableSerializableElement(
                        descriptor, 43, BooleanSerializer, screenMirrored
                    )
                    seen2 = seen2 or 2048
                }
                44 -> {
                    audioSessionInfo = composite.decodeNullableSerializableElement(
                        descriptor, 44, AudioSessionInfoSerializer, audioSessionInfo
                    )
                    // The highest valid index. Bit 12 of seen2 (4096) is its flag, and seen2 never
                    // goes above 0x1fff.
                    seen2 = seen2 or 4096
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Closes the structure after the decoder signals done. This is required by the
        // CompositeDecoder protocol, and some formats check for leftover input here.
        composite.endStructure(descriptor)
        // Elements 0 to 11 and timestamp (27) are required; the optional ones default to null. All
        // 45 values go in descriptor order. Where neighbouring elements share a type, an ordering
        // slip here would put values into the wrong fields without any type error.
        if ((seen1 and 0x8000fff) != 0x8000fff) throwMissingFieldException(seen1, 0x8000fff, descriptor)
        // Arguments are positional, one per element in index order. The !! calls only apply to the
        // required strings, which the mask check has already guaranteed.
        return DeviceItem(
            adId!!,
            appPackage!!,
            appVersion!!,
            osVersion!!,
            fingerprint!!,
            brand!!,
            lang!!,
            limitAdTracking,
            model!!,
            resolution!!,
            sdkVersion!!,
            timeOffset,
            manufacter,
            product,
            device,
            board,
            apiLevel,
            tags,
            devEnabled,
            adbEnabled,
            mockEnabled,
            vpnConnected,
            jwsResult,
            integrityJwsResult,
            checks,
            hasUsbConnection,
            isCharging,
            timestamp,
            localId,
            mockLocationEnabled,
            remoteControlEnabled,
            testSigningEnabled,
            connectionType,
            macAddress,
            vmDetected,
            rdDetected,
            vmPercentage,
            fridaDetection,
            isPrivateSpace,
            isDebuggerConnected,
            interfaces,
            deviceCheck,
            screenCaptured,
            screenMirrored,
            audioSessionInfo
        )
    }

    /**
     * Writes the required elements unconditionally in index order, then each optional element
     * under the default-skipping rule below, and finally closes the structure.
     */
    override fun serialize(encoder: Encoder, value: DeviceItem) {
        // Every element write goes through this composite encoder, and it must be closed with
        // endStructure at the end.
        val composite: CompositeEncoder = encoder.beginStructure(descriptor)
        // Used only for the list elements 33 and 40, with the same slots that deserialize reads.
        val cachedSerializers = DeviceItem.`$cachedSerializers`
        // Required elements are always written, whatever the format's default settings, so
        // decoding the output never fails the missing-field check.
        composite.encodeStringElement(descriptor, 0, value.adId)
        composite.encodeStringElement(descriptor, 1, value.appPackage)
        composite.encodeStringElement(descriptor, 2, value.appVersion)
        composite.encodeStringElement(descriptor, 3, value.osVersion)
        composite.encodeStringElement(descriptor, 4, value.fingerprint)
        composite.encodeStringElement(descriptor, 5, value.brand)
        composite.encodeStringElement(descriptor, 6, value.lang)
        composite.encodeBooleanElement(descriptor, 7, value.limitAdTracking)
        composite.encodeStringElement(descriptor, 8, value.model)
        composite.encodeStringElement(descriptor, 9, value.resolution)
        composite.encodeStringElement(descriptor, 10, value.sdkVersion)
        composite.encodeIntElement(descriptor, 11, value.timeOffset)
        // An optional element is skipped only when it is null and the format reports that defaults
        // need not be encoded. In that case decoding leaves it null again, so the value survives a
        // round trip. If the format asks for defaults, a null is written out explicitly.
        if (composite.shouldEncodeElementDefault(descriptor, 12) || value.manufacter != null) {
            composite.encodeNullableSerializableElement(descriptor, 12, StringSerializer, value.manufacter)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 13) || value.product != null) {
            composite.encodeNullableSerializableElement(descriptor, 13, StringSerializer, value.product)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 14) || value.device != null) {
            composite.encodeNullableSerializableElement(descriptor, 14, StringSerializer, value.device)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 15) || value.board != null) {
            composite.encodeNullableSerializableElement(descriptor, 15, StringSerializer, value.board)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 16) || value.apiLevel != null) {
            composite.encodeNullableSerializableElement(descriptor, 16, IntSerializer, value.apiLevel)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 17) || value.tags != null) {
            composite.encodeNullableSerializableElement(descriptor, 17, StringSerializer, value.tags)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 18) || value.devEnabled != null) {
            composite.encodeNullableSerializableElement(descriptor, 18, BooleanSerializer, value.devEnabled)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 19) || value.adbEnabled != null) {
            composite.encodeNullableSerializableElement(descriptor, 19, BooleanSerializer, value.adbEnabled)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 20) || value.mockEnabled != null) {
            composite.encodeNullableSerializableElement(descriptor, 20, BooleanSerializer, value.mockEnabled)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 21) || value.vpnConnected != null) {
            composite.encodeNullableSerializableElement(descriptor, 21, BooleanSerializer, value.vpnConnected)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 22) || value.jwsResult != null) {
            composite.encodeNullableSerializableElement(descriptor, 22, StringSerializer, value.jwsResult)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 23) || value.integrityJwsResult != null) {
            composite.encodeNullableSerializableElement(descriptor, 23, StringSerializer, value.integrityJwsResult)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 24) || value.checks != null) {
            composite.encodeNullableSerializableElement(descriptor, 24, StringSerializer, value.checks)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 25) || value.hasUsbConnection != null) {
            composite.encodeNullableSerializableElement(descriptor, 25, BooleanSerializer, value.hasUsbConnection)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 26) || value.isCharging != null) {
            composite.encodeNullableSerializableElement(descriptor, 26, BooleanSerializer, value.isCharging)
        }
        // Written unconditionally, since element 27 is required and deserialize would reject
        // output without it.
        composite.encodeLongElement(descriptor, 27, value.timestamp)
        if (composite.shouldEncodeElementDefault(descriptor, 28) || value.localId != null) {
            composite.encodeNullableSerializableElement(descriptor, 28, LongSerializer, value.localId)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 29) || value.mockLocationEnabled != null) {
            composite.encodeNullableSerializableElement(descriptor, 29, BooleanSerializer, value.mockLocationEnabled)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 30) || value.remoteControlEnabled != null) {
            composite.encodeNullableSerializableElement(descriptor, 30, BooleanSerializer, value.remoteControlEnabled)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 31) || value.testSigningEnabled != null) {
            composite.encodeNullableSerializableElement(descriptor, 31, BooleanSerializer, value.testSigningEnabled)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 32) || value.connectionType != null) {
            composite.encodeNullableSerializableElement(descriptor, 32, StringSerializer, value.connectionType)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 33) || value.macAddress != null) {
            // The cached list serializer is cast to a SerializationStrategy here. It is the same
            // slot-33 object that deserialize uses.
            composite.encodeNullableSerializableElement(
                descriptor, 33, cachedSerializers[33].value as SerializationStrategy<List<String>>, value.macAddress
            )
        }
        if (composite.shouldEncodeElementDefault(descriptor, 34) || value.vmDetected != null) {
            composite.encodeNullableSerializableElement(descriptor, 34, BooleanSerializer, value.vmDetected)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 35) || value.rdDetected != null) {
            composite.encodeNullableSerializableElement(descriptor, 35, BooleanSerializer, value.rdDetected)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 36) || value.vmPercentage != null) {
            composite.encodeNullableSerializableElement(descriptor, 36, IntSerializer, value.vmPercentage)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 37) || value.fridaDetection != null) {
            // The nested serializer writes its own sub-structure inside this element. This branch
            // is taken only when the value is non-null or defaults are requested.
            composite.encodeNullableSerializableElement(descriptor, 37, FridaDetectionSerializer, value.fridaDetection)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 38) || value.isPrivateSpace != null) {
            composite.encodeNullableSerializableElement(descriptor, 38, PrivateSpaceInfoSerializer, value.isPrivateSpace)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 39) || value.isDebuggerConnected != null) {
            composite.encodeNullableSerializableElement(descriptor, 39, BooleanSerializer, value.isDebuggerConnected)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 40) || value.interfaces != null) {
            // Same default-skipping rule as the other optional elements, using the slot-40 list
            // serializer.
            composite.encodeNullableSerializableElement(
                descriptor, 40, cachedSerializers[40].value as SerializationStrategy<List<String>>, value.interfaces
            )
        }
        if (composite.shouldEncodeElementDefault(descriptor, 41) || value.deviceCheck != null) {
            composite.encodeNullableSerializableElement(descriptor, 41, StringSerializer, value.deviceCheck)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 42) || value.screenCaptured != null) {
            composite.encodeNullableSerializableElement(descriptor, 42, BooleanSerializer, value.screenCaptured)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 43) || value.screenMirrored != null) {
            composite.encodeNullableSerializableElement(descriptor, 43, BooleanSerializer, value.screenMirrored)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 44) || value.audioSessionInfo != null) {
            composite.encodeNullableSerializableElement(descriptor, 44, AudioSessionInfoSerializer, value.audioSessionInfo)
        }
        // Closes the structure opened at the start. Without this call, formats that bracket
        // objects would produce incomplete output.
        composite.endStructure(descriptor)
    }
}
