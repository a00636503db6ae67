/*
 * Single-method callback contract; LastLoginView implements it to rebuild its date label.
 */
package com.calbeza.mainmodule

interface LastLoginUpdater {
    fun refreshCombinedText()
}
