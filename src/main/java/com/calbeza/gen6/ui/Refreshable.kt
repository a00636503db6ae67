/*
 * Contract for objects that can be told to refresh through one call.
 */
package com.calbeza.gen6.ui

interface Refreshable {
    fun refresh()
}
