/*
 * Receives selection and clear events; both methods default to no-ops.
 */
package com.calbeza.gen6.ui

interface ItemSelectionDelegate {

    fun onItemSelected(item: String) { }

    fun onClear() { }

}
