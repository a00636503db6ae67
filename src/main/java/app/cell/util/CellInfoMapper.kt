/*
 * Turns one platform CellInfo into a CellItem for GSM, LTE, WCDMA, CDMA, TD-SCDMA and NR cells,
 * and returns null for any other kind and for NR below API 29. Each item carries a single history
 * entry that holds a channel field (0 for CDMA and TD-SCDMA), a second per-radio identity field,
 * the signal dBm and the event time as wall-clock epoch ms. The same object also holds a thrower
 * for formatted not-null violations, a parallelism check and a prefix-stripping helper on f_2.
 */
package app.cell.util

import S3.f_2
import android.os.Build
import android.os.SystemClock
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import app.dto.CellIdentity2
import app.dto.CellItem
import app.strings.EncodedStrings
import casing.AsciiCase
import codec.StringDecoder

object CellInfoMapper {

    /**
     * The three timing values are read once before the branch, so every kind gets the same epoch,
     * anchor and receive times. Each kind gets two decoded labels from fixed keys against
     * EncodedStrings.encodedStrings.
     */
    @JvmStatic
    fun toCellRecord(ci: CellInfo): CellItem? {
        val s = EncodedStrings.encodedStrings

        // --- Event time (ms since boot) ---
        val tsMs: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 and later report the event time directly in milliseconds since boot, so no
            // scaling is needed.
            ci.timestampMillis
        } else {
            // CellInfo.getTimeStamp() is nanos since boot
            (ci.timeStamp / 1E06).toLong()
        }

        // --- Anchor time (device) ---
        val anchortime = SystemClock.elapsedRealtime()
        // The epoch time is the wall clock minus the event's age. With elapsedRealtime 90,000,
        // tsMs 85,000 and currentTimeMillis 1,000,000, the event lands at 995,000 ms. A pre-R
        // timeStamp of 85,000,000,000 ns divides down to the same 85,000 ms.
        val timeReceivedMs = SystemClock.uptimeMillis()
        // Convert the boot-relative event time to epoch ms
        val epochMs = System.currentTimeMillis() - (anchortime - tsMs)


        // CDMA has no MCC or MNC and uses basestationId as both cid and nlv2. It is also the only
        // kind that passes latitude and longitude. TD-SCDMA reads the MCC and MNC strings without
        // a version check.
        return when (ci) {
            is CellInfoGsm -> CellItem(
                radioType = StringDecoder.decode(-33482499708L, s),
                areaCode = ci.cellIdentity.lac,
                cid = ci.cellIdentity.cid,
                cellType = StringDecoder.decode(-37777467004L, s),
                mcc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // API 28 and later expose MCC and MNC as strings. Older levels only give ints,
                    // which are converted below.
                    ci.cellIdentity.mccString
                } else {
                    // Int.MAX_VALUE marks an unavailable value
                    ci.cellIdentity.mcc.let { if (it == Int.MAX_VALUE) null else it.toString() }
                },
                mnc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ci.cellIdentity.mncString
                } else {
                    // The MNC gets the same sentinel check, so 10 becomes "10" and Int.MAX_VALUE
                    // becomes null.
                    ci.cellIdentity.mnc.let { if (it == Int.MAX_VALUE) null else it.toString() }
                },
                history = setOf(
                    CellIdentity2(
                        nlv1 = ci.cellIdentity.arfcn,
                        nlv2 = ci.cellIdentity.bsic,
                        nlv3 = ci.cellSignalStrength.dbm,
                        epochtime = epochMs
                    )
                ),
                anchortime = anchortime,
                timeReceivedMs = timeReceivedMs,
            )

            is CellInfoLte -> CellItem(
                radioType = StringDecoder.decode(-119381845628L, s),
                areaCode = ci.cellIdentity.tac,
                cid = ci.cellIdentity.ci,
                cellType = StringDecoder.decode(-123676812924L, s),
                mcc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // LTE uses the TAC as the area code and CI as the cell id, and its history
                    // holds EARFCN and PCI.
                    ci.cellIdentity.mccString
                } else {
                    ci.cellIdentity.mcc.let { if (it == Int.MAX_VALUE) null else it.toString() }
                },
                mnc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ci.cellIdentity.mncString
                } else {
                    ci.cellIdentity.mnc.let { if (it == Int.MAX_VALUE) null else it.toString() }
                },
                history = setOf(
                    CellIdentity2(
                        nlv1 = ci.cellIdentity.earfcn,
                        nlv2 = ci.cellIdentity.pci,
                        nlv3 = ci.cellSignalStrength.dbm,
                        epochtime = epochMs
                    )
                ),
                anchortime = anchortime,
                timeReceivedMs = timeReceivedMs,
            )

            is CellInfoWcdma -> CellItem(
                radioType = StringDecoder.decode(-140856682108L, s),
                areaCode = ci.cellIdentity.lac,
                cid = ci.cellIdentity.cid,
                cellType = StringDecoder.decode(-145151649404L, s),
                mcc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // WCDMA follows the GSM LAC/CID layout, and its history holds UARFCN and the
                    // primary scrambling code.
                    ci.cellIdentity.mccString
                } else {
                    ci.cellIdentity.mcc.let { if (it == Int.MAX_VALUE) null else it.toString() }
                },
                mnc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ci.cellIdentity.mncString
                } else {
                    ci.cellIdentity.mnc.let { if (it == Int.MAX_VALUE) null else it.toString() }
                },
                history = setOf(
                    CellIdentity2(
                        nlv1 = ci.cellIdentity.uarfcn,
                        nlv2 = ci.cellIdentity.psc,
                        nlv3 = ci.cellSignalStrength.dbm,
                        epochtime = epochMs
                    )
                ),
                anchortime = anchortime,
                timeReceivedMs = timeReceivedMs,
            )

            is CellInfoCdma -> CellItem(
                radioType = StringDecoder.decode(-54957336188L, s),
                areaCode = ci.cellIdentity.networkId,
                cid = ci.cellIdentity.basestationId,
                cellType = StringDecoder.decode(-59252303484L, s),
                mcc = null,
                mnc = null,
                history = setOf(
                    CellIdentity2(
                        nlv1 = 0,
                        nlv2 = ci.cellIdentity.basestationId,
                        nlv3 = ci.cellSignalStrength.dbm,
                        epochtime = epochMs
                    )
                ),
                anchortime = anchortime,
                timeReceivedMs = timeReceivedMs,
                latitude = ci.cellIdentity.latitude,
                longitude = ci.cellIdentity.longitude,
            )

            is CellInfoTdscdma -> CellItem(
                radioType = StringDecoder.decode(-80727139964L, s),
                areaCode = ci.cellIdentity.lac,
                cid = ci.cellIdentity.cid,
                cellType = StringDecoder.decode(-85022107260L, s),
                mcc = ci.cellIdentity.mccString,
                mnc = ci.cellIdentity.mncString,
                history = setOf(
                    CellIdentity2(
                        nlv1 = 0,
                        nlv2 = ci.cellIdentity.cpid,
                        nlv3 = ci.cellSignalStrength.dbm,
                        epochtime = epochMs
                    )
                ),
                anchortime = anchortime,
                timeReceivedMs = timeReceivedMs,
            )

            is CellInfoNr -> {
                // NR cells below API 29 yield null, so callers get no record for them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // cellIdentity is declared as the base CellIdentity, so this cast is what
                    // exposes the TAC, NCI, NRARFCN and PCI.
                    val cid = ci.cellIdentity as CellIdentityNr
                    CellItem(
                        radioType = StringDecoder.decode(-471569163900L, s),
                        areaCode = cid.tac,
                        cid = cid.nci.toInt(),
                        cellType = StringDecoder.decode(-475864131196L, s),
                        mcc = cid.mccString,
                        mnc = cid.mncString,
                        history = setOf(
                            CellIdentity2(
                                nlv1 = cid.nrarfcn,
                                nlv2 = cid.pci,
                                nlv3 = ci.cellSignalStrength.dbm,
                                epochtime = epochMs
                            )
                        ),
                        anchortime = anchortime,
                        timeReceivedMs = timeReceivedMs,
                    )
                } else {
                    // Below API 29, CellIdentityNr/ss aren't available
                     null
                }
            }

            else -> null
        }
    }

    @JvmStatic
    fun throwNotNullViolation(index: Int) {
        // Indices 7 and 10 report a null return value, all others a null argument
        val isReturn = index == 7 || index == 10
        val format = if (!isReturn) "Argument for @NotNull parameter '%s' of %s.%s must not be null"
        else "@NotNull method %s.%s must not return null"
        // The return format has two placeholders and the argument format has three, so the array
        // is sized to match. Indices 7 and 10 never write args[2].
        val args = arrayOfNulls<Any>(if (!isReturn) 3 else 2)
        // Slot 0 is the parameter name, or the owner class for a return violation. Unlisted
        // indices such as 0, 2, 17 and 19 fall back to "subtype".
        args[0] = when (index) {
            1, 3, 18, 20 -> "supertype"
            4 -> "typeCheckingProcedureCallbacks"
            5, 8, 23 -> "parameter"
            6, 9 -> "argument"
            7, 10 -> "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure"
            11 -> "type1"
            12 -> "type2"
            13 -> "typeParameter"
            14 -> "typeArgument"
            15 -> "typeParameterVariance"
            16 -> "typeArgumentVariance"
            21 -> "subtypeArgumentProjection"
            22 -> "supertypeArgumentProjection"
            else -> "subtype"
        }
        // For a return violation, slot 1 holds the method that returned null. Otherwise it holds
        // the owner class.
        args[1] = when (index) {
            7 -> "getOutType"
            10 -> "getInType"
            else -> "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure"
        }
        // Indices 0 to 4 and anything above 23 take the else branch.
        when (index) {
            5, 6 -> args[2] = "getOutType"
            7, 10 -> {}
            8, 9 -> args[2] = "getInType"
            11, 12 -> args[2] = "equalTypes"
            13, 14, 15, 16 -> args[2] = "getEffectiveProjectionKind"
            17, 18 -> args[2] = "isSubtypeOf"
            19, 20 -> args[2] = "checkSubtypeForTheSameConstructor"
            21, 22, 23 -> args[2] = "capture"
            else -> args[2] = "findCorrespondingSupertype"
        }
        val message = String.format(format, *args)
        throw if (!isReturn) IllegalArgumentException(message) else IllegalStateException(message)
    }

    /**
     * Zero or a negative level throws IllegalArgumentException with the value in the message.
     */
    @JvmStatic
    fun checkParallelism(i: Int) {
        require(i >= 1) { "Expected positive parallelism level, but got $i" }
    }

      /**
       * Returns null when b is true or the prefix doesn't match. When replacement is set, the
       * prefix is swapped for it. With lowerCase false, the receiver itself is returned. Otherwise
       * the remainder is decapitalised and wrapped only if f_2.k accepts it.
       */
      @JvmStatic
      public fun f_2.stripPrefixName(
       prefix: String,
       lowerCase: Boolean = true,
       replacement: String? = null): f_2? {
        if (!this.b) {
            val identifierText = identifier
            // For prefix "get", this rejects "getaway" and a bare "get", which also keeps the
            // index check in range.
            if (identifierText.startsWith(prefix) && identifierText.length != prefix.length && identifierText[prefix.length] !in 'a'..'z') {
                // replacement wins over lowerCase, so "set" turns "getName" into "setName".
                if (replacement != null) {
                    return f_2.j(replacement + identifierText.removePrefix(prefix))
                }

                if (lowerCase) {
                    val newName = identifierText.removePrefix(prefix).let {
                        // Traced through the branches: "Name" becomes "name", "X" becomes "x",
                        // "URLValue" becomes "urlValue", "URL" becomes "url", and "_x" is
                        // unchanged.
                        if (it.isEmpty() || !AsciiCase.isUpperAt(0, it)) it
                        else if (it.length == 1 || !AsciiCase.isUpperAt(1, it)) {
                            // Lower-case only a leading ASCII capital
                            if (it[0] in 'A'..'Z') it[0].lowercaseChar() + it.substring(1) else it
                        } else {
                            // Lower-case the leading run of capitals, keeping the last one before a lower-case char
                            val firstNotUpper = it.indices.firstOrNull { index -> !AsciiCase.isUpperAt(index, it) }
                            // The first two characters are capitals, so firstNotUpper is at least
                            // 2 and end is at least 1. For "URLValue", firstNotUpper is 4 and end
                            // is 3, which gives "url" plus "Value".
                            if (firstNotUpper != null) {
                                val end = firstNotUpper - 1
                                AsciiCase.toLowerAscii(it.substring(0, end)) + it.substring(end)
                            } else {
                                AsciiCase.toLowerAscii(it)
                            }
                        }
                    }

                    // If f_2.k rejects the new name, control falls through to the null return.
                    if (f_2.k(newName))
                        return f_2.j(newName)
                }
                else {
                    return this
                }
            }
        }
        return null
    }


}
