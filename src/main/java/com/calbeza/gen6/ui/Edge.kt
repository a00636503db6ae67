/*
 * Lists the four sides of a rectangle plus All.
 */
package com.calbeza.gen6.ui

enum class Edge {
    Top,
    Bottom,
    Left,
    Right,
    All
}
