package web.bridge

/** Callback interface for URL observation */
interface UrlCallback {
    /**
     * Receives an observed URL; implementations decide where to forward it.
     */
    fun onUrlReceived(url: String)
}
