/*
 * An internal callback that receives an integer index through onIndexChanged.
 */
package com.calbeza.gen6.ui

internal interface IndexListener {
    fun onIndexChanged(index: Int)
}
