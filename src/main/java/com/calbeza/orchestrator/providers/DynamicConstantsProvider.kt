package com.calbeza.orchestrator.providers

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import com.calbeza.component.AppDepComponent
import com.calbeza.component.enums.Environment
import com.calbeza.component.enums.Market
import com.calbeza.component.enums.Store
import com.calbeza.component.providers.EnabledFeaturesProvider
import com.calbeza.component.providers.HardcodedFeaturesProvider
import com.calbeza.orchestrator.utilities.logcat.LogcatProvider
import java.util.Locale

/**
 * The dynamic constants: what the app is (id, version, debuggable) from its package, the market,
 * store and environment the host builds for, the domain it was given, and the application features
 * switched on, kept in the orchestrator's preferences as the names given to updateApplicationFeatures.
 */
class DynamicConstantsProvider(
    private val context: Context,
    private val prefs: SharedPreferences,
    private val market: Market,
    private val store: Store,
    private val environment: Environment,
) : AppDepComponent.DynamicConstantsInterface {
    private val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

    override fun getApplicationId(): String = context.packageName

    override fun getStore(): String = store.name

    override fun getMarket(): String = market.name

    override fun getEnvironment(): String = environment.name

    override fun getAppVersionName(): String? = packageInfo.versionName

    @Suppress("DEPRECATION")
    override fun getAppVersionCode(): Int = packageInfo.versionCode

    override fun isDebug(): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun getDomainDefault(): String? = prefs.getString(rb.ClientConstantsProvider.DOMAIN, null)

    override fun getDomainMarketDefault(): String? = getDomainDefault()

    override fun getWebProductTarget(): String = AppDepComponent.getComponentDep().clientConstantsInterface.baseWebProductURL

    override fun getRGTarget(): String = AppDepComponent.getComponentDep().clientConstantsInterface.baseResponsibleGamblingURL

    override fun getWebSocketHost(): String = AppDepComponent.getComponentDep().clientConstantsInterface.webSocketHost

    override fun getShovelerWebSocketHost(): String = AppDepComponent.getComponentDep().clientConstantsInterface.shovelerWebSocketHost

    override fun getPushMessageProductCode(): String = context.packageName

    override fun getProductLoginTypeDefault(): Int = 0

    override fun getPlatformID(): Int = PLATFORM_ANDROID

    override fun getChangelogPollInterval(): Int = 0

    override fun getEnforcedCurrencyCode(): String? = null

    override fun getEnforcedLocale(): Locale? = null

    override fun getAppVariant(): String = market.name + store.name

    override fun getPaymentsEnvironment(): Int = environment.ordinal

    override fun isAuthParameterEnabled(pos: Int): Boolean = false

    override fun getMARSPath(): String? = null

    override fun isSlots(): Boolean = false

    override fun isFeatureEnabled(feature: EnabledFeaturesProvider.Feature): Boolean = feature.name in featureNames()

    override fun isFeatureEnabled(feature: HardcodedFeaturesProvider.ApplicationFeature): Boolean = feature in getApplicationFeatures()

    override fun getApplicationFeatures(): Set<HardcodedFeaturesProvider.ApplicationFeature> {
        val names = featureNames()
        return ALL_FEATURES.filterTo(HashSet()) { (it as Enum<*>).name in names }
    }

    /**
     * Keeps the features named in the comma-separated list; names of no feature are kept too, and
     * simply match none.
     */
    override fun updateApplicationFeatures(csv: String?) {
        prefs.edit().putString(APPLICATION_FEATURES, csv ?: "").apply()
    }

    private fun featureNames(): Set<String> =
        prefs.getString(APPLICATION_FEATURES, "")!!.split(',').map { it.trim() }.filterTo(HashSet()) { it.isNotEmpty() }

    private companion object {
        const val APPLICATION_FEATURES = "ApplicationFeatures"
        const val PLATFORM_ANDROID = 2

        val ALL_FEATURES: List<HardcodedFeaturesProvider.ApplicationFeature> =
            HardcodedFeaturesProvider.RegulatedFeature.values().toList() +
                HardcodedFeaturesProvider.ProductFeature.values().toList() +
                HardcodedFeaturesProvider.InDevelopmentFeature.values().toList() +
                LogcatProvider.Features.values().toList()
    }
}
