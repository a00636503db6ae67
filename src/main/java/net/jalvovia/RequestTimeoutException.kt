/*
 * IOException for an expired request timeout; a null limit prints as "unknown", and createCopy
 * rebuilds it with the same URL, limit and cause.
 */
package net.jalvovia

import kotlinx.coroutines.CopyableThrowable
import java.io.IOException

public class RequestTimeoutException(
    public val url: String,
    public val timeoutMillis: Long?,
    cause: Throwable?
) : IOException(
    "Request timeout has expired [url=$url, request_timeout=${timeoutMillis ?: "unknown"} ms]", cause
),
    CopyableThrowable<RequestTimeoutException> {

    override fun createCopy(): RequestTimeoutException =
        RequestTimeoutException(url, timeoutMillis, cause)
}
