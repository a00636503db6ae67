package com.calbeza.component.providers

import com.calbeza.component.AppDepComponent

/**
 * Which of the component's features this build of the app has: the application features its
 * dynamic constants give.
 */
class HardcodedFeaturesProvider {

    fun isFeatureEnabled(feature: ApplicationFeature): Boolean =
        feature in AppDepComponent.getComponentDep().dynamicConstantsInterface.applicationFeatures

    /**
     * A feature that can be switched on or off.
     */
    interface ApplicationFeature

    enum class RegulatedFeature : ApplicationFeature {
        RealityChecks,
        SlotsGamingSession,
        NetPositionHeader,
        IncentiveMercenaries,
    }

    enum class ProductFeature : ApplicationFeature {
        GamesTypeHomePage,
        PragmaticBingo,
    }

    enum class InDevelopmentFeature : ApplicationFeature {
        PrizeDropGoService,
        CasinoTypeHomePage,
        NavOauthProvider,
        AuthenticationGoService,
        OffersGoService,
        FullScreenApp,
    }
}
