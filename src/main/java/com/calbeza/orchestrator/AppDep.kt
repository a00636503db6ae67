package com.calbeza.orchestrator

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.calbeza.component.AppDepComponent
import com.calbeza.component.components.members.MembersConfigurationDictionary
import com.calbeza.component.components.permissions.PermissionsProvider
import com.calbeza.component.enums.Environment
import com.calbeza.component.enums.Market
import com.calbeza.component.enums.Store
import com.calbeza.orchestrator.providers.AnalyticsProvider
import com.calbeza.orchestrator.providers.DynamicConstantsProvider
import l8.EventBusInterface

/**
 * The orchestrator's dependencies: the application's context and preferences, the providers
 * AppDepWrapper holds, and the event bus the component and the orchestrator share. It is the
 * orchestrator interface the component library is started with; what this host has no provider
 * for is null.
 */
class AppDep private constructor() : AppDepComponent.OrchestratorInterface {
    @JvmField
    var appContext: Context? = null

    val wrapper = AppDepWrapper()

    private var permissionsProvider: PermissionsProvider? = null

    private var dynamicConstants: DynamicConstantsProvider? = null

    private val analytics = AnalyticsProvider()

    /**
     * The members links, from the core content once the host has it.
     */
    @JvmField
    var membersConfiguration: MembersConfigurationDictionary? = null

    /**
     * The members page's providers (login, AppsFlyer events, affiliate key, user profile): the
     * orchestrator has none of its own, the host hands its own in before the page is shown.
     */
    @JvmField
    var authenticationProvider: l8.AuthenticationInterface? = null

    @JvmField
    var appsFlyerProvider: y4.AppsFlyerProvider? = null

    @JvmField
    var userAffiliateDataProvider: l8.UserAffiliateDataProvider? = null

    @JvmField
    var userProfileProvider: l8.UserProfileProviderInterface? = null

    /**
     * Called from the casino application's onCreate, before any message is built: keeps the base
     * domain the sites are built on ("https://www.example.com"), sets up the providers and starts
     * the component library.
     */
    fun init(application: Application, domain: String, market: Market, store: Store, environment: Environment) {
        appContext = application.applicationContext
        getPrefs().edit().putString(rb.ClientConstantsProvider.DOMAIN, domain).apply()
        permissionsProvider = PermissionsProvider(application.applicationContext)
        dynamicConstants = DynamicConstantsProvider(application.applicationContext, getPrefs(), market, store, environment)
        analytics.setupAnalytics(application)
        wrapper.setupClientConstantsProvider()
        wrapper.setupEventCache()
        wrapper.setupRedirectionManagerV2(false)
        wrapper.setupDialogProvider(false)
        wrapper.setupGamePlayManager(false)
        wrapper.setupHoldingPageProvider()
        wrapper.setupOfferFeedProvider(false)
        wrapper.setupMyOffersTabFeedProvider(false)
        wrapper.setupCTAProvider(false)
        wrapper.setupDualDropProvider(false)
        wrapper.setupWebSocketProvider(false)
        wrapper.setupVersionUpdateProvider()
        wrapper.setupRateMyAppProvider(false)
        wrapper.setupGamesDictionaryProvider(false)
        wrapper.setupRecentlyPlayedGamesProvider()
        wrapper.setupEnabledFeaturesProvider()
        wrapper.setupJackpotProvider(false)
        wrapper.setupPipelineStatusProvider(false)
        AppDepComponent.getComponentDep().init(application, this)
    }

    fun getPrefs(): SharedPreferences = appContext!!.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getEventCachePrefs(): SharedPreferences =
        appContext!!.getSharedPreferences(EVENT_CACHE_PREFS, Context.MODE_PRIVATE)

    fun getPermissionsProvider(): PermissionsProvider? = permissionsProvider

    fun getClientConstantsProvider(): rb.ClientConstantsProvider = wrapper.clientConstantsProvider

    override fun getEventBus(): EventBusInterface = s4.EventBusHolder.getEventBus()

    override fun getClientConstantsProviderInterface(): AppDepComponent.ClientConstantsInterface = wrapper.clientConstantsProvider

    override fun getDynamicConstantsInterface(): AppDepComponent.DynamicConstantsInterface? = dynamicConstants

    override fun getAnalyticsInterface(): AppDepComponent.AnalyticsInterface = analytics

    override fun getEventCacheInterface(): AppDepComponent.EventCacheInterface = wrapper.eventCache

    override fun getEventCachePrefsInterface(): AppDepComponent.EventCachePrefsInterface = wrapper.eventCache

    override fun getDialogProviderInterface(): l8.DialogProviderInterface? = wrapper.dialogProvider

    override fun getGamePlayManagerInterface(): l8.GamePlayManagerInterface? = wrapper.gamePlayManager

    override fun getOfferFeedProviderInterface(): x6.OfferFeedProviderInterface? = wrapper.offerFeedProvider

    override fun getMyOffersTabFeedProviderInterface(): s6.MyOffersTabFeedProviderInterface? = wrapper.myOffersTabFeedProvider

    override fun getCtaProvider(): a5.CtaProvider? = wrapper.ctaProvider

    override fun getDualDropProviderInterface(): p5.DualDropProviderInterface? = wrapper.dualDropProvider

    override fun getWebSocketProviderInterface(): t7.WebSocketProviderInterface? = wrapper.webSocketProvider

    override fun getVersionUpdateProviderInterface(): r7.VersionUpdateProviderInterface? = wrapper.versionUpdateProvider

    override fun getGamesDictionaryProvider(): n8.GamesDictionaryProvider? = wrapper.gamesDictionaryProvider

    override fun getRecentlyPlayedGamesProvider(): l8.RecentlyPlayedGamesProvider? = wrapper.recentlyPlayedGamesProvider

    override fun getEnabledFeaturesProviderInterface(): l8.EnabledFeaturesProviderInterface? = wrapper.enabledFeaturesProvider

    override fun getJackpotProviderInterface(): l8.JackpotProviderInterface? = wrapper.jackpotProvider

    override fun hasPipelineCompleted(): Boolean = wrapper.pipelineStatusProvider?.completed == true

    override fun getMembersConfiguration(): MembersConfigurationDictionary? = membersConfiguration

    override fun isInternalBuild(): Boolean = dynamicConstants?.isDebug == true

    override fun getActivityLifeCycleSafeTimers(): AppDepComponent.ActivityLifeCycleSafeTimers? = null

    override fun getAlternativeAuthenticationProvider(): com.calbeza.component.interfaces.AlternativeAuthenticationProviderInterface? = null

    override fun getAppsFlyerProvider(): y4.AppsFlyerProvider? = appsFlyerProvider

    override fun getAuthenticationProviderInterfaceLimited(): l8.AuthenticationInterface? = authenticationProvider

    override fun getCasinoHomePageProvider(): f5.CasinoHomePageProvider? = null

    override fun getCommsLayerInterface(): com.calbeza.component.interfaces.CommsLayerInterface? = null

    override fun getContentInterface(): l8.ContentProviderInterface? = null

    override fun getErrorHandlerInterface(): l8.ErrorHandlerInterface? = null

    override fun getFavouritePrefsInterface(): AppDepComponent.FavouritePrefsInterface? = null

    override fun getGooglePayProvider(): a6.GooglePayProvider? = null

    override fun getImageProviderInterface(): l8.ImageProviderInterface? = null

    override fun getLogger(): l8.LoggerInterface? = null

    override fun getMembersServiceManager(): l8.MembersServiceManager? = null

    override fun getNavBarProviderInterface(): u6.NavBarProviderInterface? = null

    override fun getRecentlyPlayedPrefsInterface(): AppDepComponent.RecentlyPlayedPrefsInterface? = null

    override fun getUserAffiliateDataProvider(): l8.UserAffiliateDataProvider? = userAffiliateDataProvider

    override fun getUserDataProvider(): l8.UserDataProvider? = null

    override fun getUserProfileProviderInterface(): l8.UserProfileProviderInterface? = userProfileProvider

    override fun getUtilityInterface(): AppDepComponent.UtilityInterface? = null

    override fun getWithholdingTaxProviderInterface(): g8.WithholdingTaxProviderInterface? = null

    override fun isGameLaunchPipelineInProgress(): Boolean = false

    companion object {
        private const val PREFS = "OrchestratorPrefs"
        private const val EVENT_CACHE_PREFS = "EventCachePrefs"

        private val dep = AppDep()

        @JvmStatic
        fun getDep(): AppDep = dep
    }
}
