/*
 * Holds a compile-time constant debug switch, set to false.
 */
package com.calbeza.mainmodule

object DebugFlags {
    const val DEBUG_ENABLED = false
}
