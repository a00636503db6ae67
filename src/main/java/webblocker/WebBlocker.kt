package webblocker

/**
 * Keeps the clients that currently block the web content. Registering twice keeps one entry.
 */
object WebBlocker {
    private val clients = ArrayList<WebBlockerClient>()

    fun register(client: WebBlockerClient) {
        if (!clients.contains(client)) clients.add(client)
    }

    fun unregister(client: WebBlockerClient) {
        clients.remove(client)
    }
}
