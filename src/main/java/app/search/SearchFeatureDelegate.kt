package app.search

/**
 * Told when web search is switched on or off for the user's language.
 */
interface SearchFeatureDelegate {
    fun enable()
    fun disable()
}
