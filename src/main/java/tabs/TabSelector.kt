package tabs

/**
 * Holds the views of the tab on display, so that a tap on the tab bar reaches them.
 */
object TabSelector {

    private val listeners = ArrayList<TabSelectionListener>()

    /**
     * A listener added twice is kept once.
     */
    fun add(listener: TabSelectionListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun remove(listener: TabSelectionListener) {
        listeners.remove(listener)
    }

    /**
     * The tab bar was tapped on the tab already on display.
     */
    fun tabBarTapped() {
        listeners.toList().forEach { it.tabBarTapped() }
    }
}
