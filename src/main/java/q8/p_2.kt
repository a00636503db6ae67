@file:JvmName("p_2")

package q8

fun String.asUrlString(): o_2 = o_2(this)
