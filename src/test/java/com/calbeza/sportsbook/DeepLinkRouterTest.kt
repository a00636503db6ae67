package com.calbeza.sportsbook

import android.app.Application
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each kind of launch intent AppDelegate is given reaches its route, as handleIntentUrl asks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkRouterTest {
    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    @Test
    fun eachKindOfLinkReachesItsRoute() {
        val cases = listOf(
            view("https://www.sportsbook.com.example/sb/#/HO/") to
                RouteResult(LaunchType.DEEPLINK, "https://www.sportsbook.com.example/sb/#/HO/"),
            view("examplesports://members.sportsbook.com.example/#/ME/X") to
                RouteResult(LaunchType.MEMBERS, "https://members.sportsbook.com.example/#/ME/X"),
            view("https://casino.example/play?instantbet=1") to
                RouteResult(LaunchType.INSTANT_BET, "https://casino.example/play?instantbet=1"),
            view("https://casino.example/oauth/external/callback?code=1") to
                RouteResult(LaunchType.NORMAL, "https://casino.example/oauth/external/callback?code=1"),
            view("https://casino.example/promotions") to
                RouteResult(LaunchType.NORMAL_LINK, "https://casino.example/promotions"),
            Intent().putExtra("link", "https://casino.example/#/AB") to
                RouteResult(LaunchType.NOTIFICATION, "https://casino.example/#/AB"),
        )
        cases.forEach { (intent, route) -> assertEquals(route, RouterHelper.resolve(intent, false)) }
    }
}
