@file:JvmName("UrlStrings")

package q8

fun String.asUrlString(): UrlString = UrlString(this)
