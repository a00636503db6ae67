package com.calbeza.orchestrator.providers

import android.app.Application
import android.os.Bundle
import com.calbeza.component.AppDepComponent
import com.calbeza.component.components.gamepod.GameDictionary
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The component's analytics, sent to Firebase Analytics: events with their parameters, screens as
 * screen views named by the screen's tag.
 */
class AnalyticsProvider : AppDepComponent.AnalyticsInterface {
    private var analytics: FirebaseAnalytics? = null

    override fun setupAnalytics(application: Application) {
        analytics = FirebaseAnalytics.getInstance(application)
    }

    override fun tagEvent(event: String) = tagEvent(event, emptyMap())

    override fun tagEvent(event: String, params: Map<String, String>?) {
        analytics?.logEvent(event, bundleOf(params))
    }

    /**
     * The id is sent as the event's "id" parameter.
     */
    override fun tagEvent(event: String, params: Map<String, String>?, id: Int) {
        analytics?.logEvent(event, bundleOf(params).apply { putInt(ID, id) })
    }

    override fun tagScreen(screen: String, params: Map<String, String>?) {
        analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(params).apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screen)
        })
    }

    override fun tagGame(gameToken: String, games: GameDictionary) {
        tagEvent(GAME, mapOf(AppDepComponent.AnalyticsInterface.ANALYTICS_GAME_TOKEN_KEY to gameToken,
            AppDepComponent.AnalyticsInterface.ANALYTICS_GAME_NAME_KEY to games.gameName.orEmpty()))
    }

    private fun bundleOf(params: Map<String, String>?) = Bundle().apply {
        params?.forEach { (key, value) -> putString(key, value) }
    }

    private companion object {
        const val ID = "id"
        const val GAME = "game"
    }
}
