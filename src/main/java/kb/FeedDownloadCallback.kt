package kb

/**
 * A download's callback: the parsed feed R on success, the error feed E (null when none arrived)
 * on failure.
 */
abstract class FeedDownloadCallback<R, E> {
    abstract fun onSuccess(response: R)

    abstract fun onFailure(feed: E?)
}
