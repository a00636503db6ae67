/*
 * Odds display formats, each with a unique numeric code; the companion gets a code-to-format map.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.util.ByCodeMap

enum class OddsFormat(val code: Int) {
    Fractional(1),
    Decimal(2),
    American(3),
    AmericanFractional(4),;

    companion object: ByCodeMap<Int, OddsFormat>(OddsFormat.values().associateBy { it.code })
}
