/*
 * Callbacks a search input uses to report term changes and clearing.
 */
package app.search

interface SearchDelegate {
    fun onSearchTermChanged(searchTerm: String)
    fun onSearchCleared()
}
