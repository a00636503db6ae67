/*
 * A mutable integer width and height pair that prints itself as "Size".
 */
package com.calbeza.gen6.ui

data class IntSize(var width: Int, var height: Int) {

    override fun toString(): String = "Size(width=$width, height=$height)"

}
