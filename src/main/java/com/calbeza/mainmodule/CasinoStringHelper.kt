/*
 * Returns the part of "casinous" before the receiver's first occurrence.
 */
package com.calbeza.mainmodule

object CasinoStringHelper {
    fun String.firstSegmentOf(): String {
        val gameCategory = "casinoUs"
        return gameCategory.lowercase().split(this)[0]
    }
}
