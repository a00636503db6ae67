package com.calbeza.component.providers

import com.calbeza.component.AppDepComponent

/**
 * Which of the component's features this build of the app has: the application features its
 * dynamic constants give.
 */
class HardcodedFeaturesProvider {

    fun isFeatureEnabled(feature: b_2): Boolean =
        feature in AppDepComponent.getComponentDep().dynamicConstantsInterface.applicationFeatures

    /**
     * A feature that can be switched on or off.
     */
    interface b_2

    enum class RegulatedFeature : b_2 {
        RealityChecks,
        SlotsGamingSession,
        NetPositionHeader,
        IncentiveMercenaries,
    }

    enum class ProductFeature : b_2 {
        GamesTypeHomePage,
        PragmaticBingo,
    }

    enum class InDevelopmentFeature : b_2 {
        PrizeDropGoService,
        CasinoTypeHomePage,
        NavOauthProvider,
        AuthenticationGoService,
        OffersGoService,
        FullScreenApp,
    }
}
