/*
 * Ranks popups, from MEMBERSMENU lowest at 0 to URGENT highest at 4.
 */
package com.calbeza.gen6.ui

enum class PopupPriority(val priority: Int) {
    MEMBERSMENU(0),
    LOW(1),
    MEDIUM(2),
    HIGH(3),
    URGENT(4);
}
