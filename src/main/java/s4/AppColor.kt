package s4

/**
 * The component's colours as ARGB values; the name gives the colour and, after α, its opacity in
 * percent.
 */
enum class AppColor(val argb: Long) {
    Green28FFBB(0xFF28FFBB),
    Blackα10(0x1A000000),
    Blackα40(0x66000000),
    Blackα50(0x80000000),
    WhiteFF(0xFFFFFFFF),
}
