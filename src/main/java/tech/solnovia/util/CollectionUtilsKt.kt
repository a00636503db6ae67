package tech.solnovia.util

import java.util.AbstractCollection

fun <T> AbstractCollection<T>.addIfNotNull(element: T?) {
    if (element != null) {
        add(element)
    }
}

// Returns the shared empty list, a single-element list, or this list trimmed to its size.
fun <T> ArrayList<T>.compactList(): List<T> {
    return when (size) {
        0 -> emptyList()
        1 -> listOf(first())
        else -> {
            trimToSize()
            this
        }
    }
}
