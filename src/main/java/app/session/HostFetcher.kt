/*
 * Fetches a client response for one host and key.
 */
package app.session

class HostFetcher(
    private val client: ConfigRepository,
    private val host: String,
    private val key: String,
    private val options: RequestBody?
) {
    suspend fun fetch(): String? {
        // runCatching catches any Throwable, so a failed call returns null.
        val result = runCatching { client.api.fetchClient(host, key, options) }
        return result.getOrNull()
    }
}
