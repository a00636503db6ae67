/*
 * Lists configuration entries, each built from a short id, and exposes a key made by prefixing
 * that id with "P_CONFIG_", so LogLevel gives "P_CONFIG_LOGLA".
 */
package com.calbeza.gen6.data

/**
 * The id is only a constructor parameter and is not stored, so key is the only way to reach it.
 */
enum class ConfigKey (id: String) {
    AppPaginationEnabled("PAG"),
    AppPreSubscribe("AP"),
    AppScreenshotDuration("AA"),
    AppSkeletons("AS"),
    AzLottoFilter("FA"),
    BetslipBitmaps("AB"),
    CountersEnabled("EC"),
    CurrentInfoV4("UC"),
    FreeBetCountries("FC"),
    LeftHandMenuLoggingEnabled("LML"),
    OfferBadge("OB"),
    OpenBetsEnabled("OP"),

    SiteSearchWebEnabled("SW"),
    SiteSearchMinCharacters("SC"),
    WebviewLoadLogging("WV"),
    WebviewHttpLogging("WH"),

    TimerFixEnabled("LM"),
    TopicId("IT"),

    Name("NA"),

    GeoServicesLogging("GL"),
    AppSoccerSpecialEventsPaginationEnabled("EP"),
    BetCreditsExpiryDateShow("BE"),
    LandscapeModeEnabled("LA"),
    CasinoWebsiteViewEnabled("EMC"),
    LogLevel("LOGLA");

    val key  = "P_CONFIG_" + id
}
