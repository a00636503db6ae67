/*
 * Compile-time constants for an 80-second timeout and a port number.
 */
package com.calbeza.gen6.data

object NetworkConfig
{
    const val timeoutMillis: Long = 80000
    const val port: Int = 9900
}
