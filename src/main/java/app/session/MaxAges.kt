package app.session

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * How old collected data may be when sent, while polling often (shortPoll) or seldom (longPoll).
 */
data class MaxAges(val shortPoll: Duration, val longPoll: Duration) {
    companion object {
        /** Used when the config has no usable data-max-age-list. */
        val DEFAULT = MaxAges(30.seconds, 120.seconds)
    }
}
