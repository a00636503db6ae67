package tabs

/**
 * Told when the tab bar is tapped while its tab is on display.
 */
interface TabSelectionListener {
    fun tabBarTapped() {}
}
