/*
 * Single-method callback that CompositeDelegate invokes through notifyDelegates.
 */
package com.calbeza.gen6.data

interface Refreshable {
    fun refresh()
}
