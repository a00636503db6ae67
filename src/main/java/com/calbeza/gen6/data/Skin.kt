/*
 * Lists skins with their integer codes; one skin is defined.
 */
package com.calbeza.gen6.data

enum class Skin(val value: Int) {
    Weg(14),
}
