@file:JvmName("CommonKt")

package tech.solnovia

public fun bytesToUuid(array: ByteArray): String {
    // Any length other than 16 throws IllegalArgumentException.
    require(array.size == 16)

    // Each byte becomes two lowercase hex digits, e.g. -1 gives "ff". The 32 characters are then
    // split 8-4-4-4-12.
    return array.joinToString(separator = "") { it.toUByte().toString(16).padStart(2, '0') }
        .let {
            listOf(
                it.substring(0, 8),
                it.substring(8, 12),
                it.substring(12, 16),
                it.substring(16, 20),
                it.substring(20, 32),
            ).joinToString("-")
        }
}
