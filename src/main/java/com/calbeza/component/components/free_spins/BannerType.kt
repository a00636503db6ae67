package com.calbeza.component.components.free_spins

/**
 * The kinds of free spins banner, by the code the feed gives under "t".
 */
enum class BannerType(val type: Int) {
    BannerStandard(0),
}
