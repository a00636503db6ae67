/*
 * Receives the bound stem when a LinkCard is tapped.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.data.Stem

interface StemCallback {
    fun onStemTapped(stem: Stem)
}
