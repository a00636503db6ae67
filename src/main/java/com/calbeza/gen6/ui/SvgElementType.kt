/*
 * Lists SVG element kinds, with Unknown for any other kind.
 */
package com.calbeza.gen6.ui

enum class SvgElementType {
    Circle,
    Defs,
    Ellipse,
    Image,
    Line,
    Mask,
    Path,
    Polygon,
    Polyline,
    Rect,
    SVG,
    Use,
    Unknown
}
