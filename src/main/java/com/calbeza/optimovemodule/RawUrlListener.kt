/*
 * Callback contract for anything that receives a raw URL as a string.
 */
package com.calbeza.optimovemodule

interface RawUrlListener {
    fun onRawUrl(rawUrl: String)
}
