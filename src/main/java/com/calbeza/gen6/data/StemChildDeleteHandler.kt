/*
 * Listener that is also told when a Stem deletes itself from its parent.
 */
package com.calbeza.gen6.data

interface StemChildDeleteHandler : StemListener {
    fun onChildDelete(stem: Stem)
}
