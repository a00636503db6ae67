package review

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.calbeza.gen6.data.AppState
import com.calbeza.sportsbook.App

/**
 * Asks the user to review the app. The Play in-app review library is not on the class path, so
 * the app's store page is opened instead.
 */
object ReviewPrompt {
    fun prompt() {
        val context = App.appContext ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppState.logger.info("No store app to review the app in")
        }
    }
}
