package webblocker

/**
 * Something that wants the web content blocked while it is registered and enabled.
 */
interface WebBlockerClient {
    fun isEnabled(): Boolean
}
