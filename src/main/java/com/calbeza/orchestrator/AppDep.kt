package com.calbeza.orchestrator

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.calbeza.component.components.permissions.PermissionsProvider
import l8.m_2

/**
 * The orchestrator's dependencies: the application's context and preferences, the providers
 * AppDepWrapper holds, and the event bus the component and the orchestrator share.
 */
class AppDep private constructor() {
    @JvmField
    var appContext: Context? = null

    val wrapper = AppDepWrapper()

    private var permissionsProvider: PermissionsProvider? = null

    /**
     * Called from the casino application's onCreate, before any message is built.
     */
    fun init(application: Application) {
        appContext = application.applicationContext
        permissionsProvider = PermissionsProvider(application.applicationContext)
        wrapper.setupClientConstantsProvider()
        wrapper.setupEventCache()
    }

    fun getPrefs(): SharedPreferences = appContext!!.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getEventCachePrefs(): SharedPreferences =
        appContext!!.getSharedPreferences(EVENT_CACHE_PREFS, Context.MODE_PRIVATE)

    fun getPermissionsProvider(): PermissionsProvider? = permissionsProvider

    fun getClientConstantsProvider(): rb.m_2 = wrapper.clientConstantsProvider

    fun getEventBus(): m_2 = s4.c_2.getEventBus()

    companion object {
        private const val PREFS = "OrchestratorPrefs"
        private const val EVENT_CACHE_PREFS = "EventCachePrefs"

        private val dep = AppDep()

        @JvmStatic
        fun getDep(): AppDep = dep
    }
}
