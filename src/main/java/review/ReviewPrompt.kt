package review

import com.calbeza.gen6.data.AppState
import com.calbeza.sportsbook.App
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Asks the user to review the app through Play's in-app review flow, over the activity on screen.
 */
object ReviewPrompt {
    fun prompt() {
        val activity = App.activity ?: return
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                manager.launchReviewFlow(activity, request.result)
            } else {
                AppState.logger.info("In-app review not available")
            }
        }
    }
}
