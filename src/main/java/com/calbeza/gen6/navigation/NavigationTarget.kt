package com.calbeza.gen6.navigation

/**
 * The app's top-level tabs.
 */
enum class NavigationTarget {
    HOME,
    CASINO
}
