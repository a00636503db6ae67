/*
 * Single-method interface for posting a string, so a lambda can implement it.
 */
package com.calbeza.gen6.ui

fun interface MessagePoster {
    fun postMessage(message: String)
}
