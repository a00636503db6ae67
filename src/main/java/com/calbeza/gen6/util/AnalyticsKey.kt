package com.calbeza.gen6.util

/**
 * Names of the app's analytics events and of their parameters. Each is sent under its own name.
 */
enum class AnalyticsKey {
    AppInfo,
    AppInfoLog,
    AppLaunchedVersion,
    InstalledFromGooglePlayStore,
    CountryID,
    BetShare,
    BetShareDestination,
    CloseCardByTappingTabBar,
    GeoServicesAreaSteps,
    GeoServicesCounterStep,
    GeoServicesStartInfo,
    GeoServicesUsernameInfo,
    UserNotificationPopup,
    LogNotificationResult;

    val key: String get() = name
}
