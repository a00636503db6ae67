package app.session

class SuspendInvoker(
    val fetcher: DataFetcher,
) : suspend (String, String) -> Any? {
    /**
     * Both strings are ignored. Every call runs fetcher.invoke() alone.
     */
    override suspend fun invoke(first: String, second: String): Any? = fetcher.invoke()
}
