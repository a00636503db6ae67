package com.calbeza.gen6.ui

/**
 * The SVG path commands, by their letter. Upper case takes absolute coordinates, lower case
 * coordinates relative to the current point.
 */
enum class PathCommand(val code: Char) {
    M('M'), m('m'),
    L('L'), l('l'),
    H('H'), h('h'),
    V('V'), v('v'),
    C('C'), c('c'),
    S('S'), s('s'),
    A('A'), a('a'),
    Z('Z'),

    /**
     * A letter with no command drawn here, such as Q or T; its arguments are skipped.
     */
    Unsupported(' ');

    companion object {
        /**
         * z and Z both close the subpath.
         */
        fun get(code: Char): PathCommand =
            if (code == 'z') Z else values().firstOrNull { it.code == code } ?: Unsupported
    }
}
