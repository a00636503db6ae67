package com.calbeza.gen6.util

/**
 * The app's modules; localized strings and bindings are looked up per module.
 */
enum class ModuleName {
    MainModule,
    LoginModule,
    CardStack,
    GeoComplyModule,
    GeoServicesModule,
    XPointModule,
    PushNotificationsModule,
    SiteSearchModule,
}
