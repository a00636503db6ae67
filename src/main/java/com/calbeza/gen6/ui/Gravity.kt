package com.calbeza.gen6.ui

enum class Gravity(val value: Int) {
    top(0x30),           // getValue(): 48
    bottom(0x50),        // getValue(): 80
    /**
     * left and right share bit 0x10 with center, so 0x13 = 0x03 | 0x10.
     */
    left(0x13),          // getValue(): 19
    right(0x15),         // getValue(): 21
    center(0x11),        // getValue(): 17
    natural(0x3);        // getValue(): 3
}
