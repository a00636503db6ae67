/*
 * Single-method callback, which StemRefObserver invokes to request a refresh.
 */
package com.calbeza.mainmodule

interface RefreshListener {
    fun onRefresh()
}
