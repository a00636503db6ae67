/*
 * Bundles a host layout routine, its spacing, and a per-Viewable placement function.
 */
package com.calbeza.gen6.ui

data class Layout(
    val function: (LayoutHost) -> Unit,
    val properties: LayoutProperties,
    val distributor: (Viewable, LayoutProperties) -> Unit
)
