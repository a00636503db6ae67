/*
 * Callback for received bytes; error reporting is optional and ignored by default.
 */
package com.calbeza.gen6.net

interface DataListener {
    fun onData(data: ByteArray)
    fun onError(error: String) {}
}
