package ab

import android.os.Bundle
import com.calbeza.component.Log
import com.calbeza.component.feeds.ErrorFeed
import com.calbeza.component.feeds.a_2
import com.calbeza.logging.LogLevel

/**
 * What is done with a feed request that failed: it is logged, with the error feed's code when the
 * answer carried one.
 */
object FeedRequestErrorHandler {
    private const val TAG = "FeedRequestError"

    @JvmStatic
    fun handleRequestError(dataBundle: Bundle?, exception: Throwable?) {
        val errorFeed = dataBundle?.let { a_2.fromBundle(it) } as? ErrorFeed
        val params = errorFeed?.errorCode?.let { mapOf("errorCode" to it) }
        Log.logger?.log(LogLevel.WARN, TAG, exception, params)
    }
}
