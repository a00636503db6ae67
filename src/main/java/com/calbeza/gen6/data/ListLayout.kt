/*
 * Enumerates the list layouts, each paired with a fixed integer value.
 */
package com.calbeza.gen6.data

enum class ListLayout(val value: Int) {
    Card(1),
    AtoZ(2),
    Skeleton(3);
}
