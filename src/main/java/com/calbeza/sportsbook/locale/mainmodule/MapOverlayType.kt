/*
 * Overlay kinds with integer codes; the companion builds a code-to-entry map for lookups by value.
 */
package com.calbeza.sportsbook.locale.mainmodule

import com.calbeza.gen6.util.ByCodeMap

internal enum class MapOverlayType(val value: Int) {
    NONE(0),
    XPOINT(1),
    RADAR(2)
    ;
    companion object ByValueMap : ByCodeMap<Int, MapOverlayType>(MapOverlayType.entries.associateBy(MapOverlayType::value))
}
