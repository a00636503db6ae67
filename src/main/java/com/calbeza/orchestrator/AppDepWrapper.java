/*
 * Holds one instance of each app-wide provider or manager and creates them on demand. The
 * constructor does nothing, so every field stays null until its setup method runs. Most setup
 * methods take a disable flag: when it is true they store null instead of an instance, so readers
 * of these public fields must handle null. Several setups read from the global AppDep.getDep()
 * container (preferences, permissions provider, app context, event cache preferences), so that
 * container must be ready before those calls.
 */
package com.calbeza.orchestrator;

import com.calbeza.orchestrator.providers.DualDropProvider;

import jb.GamePlayManager;
import jb.RedirectionManagerV2;

import n8.GamesDictionaryProvider;

import rb.MyOffersTabFeedProvider;
import rb.OfferFeedProvider;
import rb.PipelineStatusProvider;
import rb.RecentlyPlayedGamesProviderImpl;
import rb.CtaProviderImpl;
import rb.VersionUpdateProviderImpl;
import rb.ClientConstantsProvider;
import rb.WebSocketProvider;
import rb.DialogProvider;
import rb.EnabledFeaturesProviderImpl;
import rb.HoldingPageProvider;

import sb.JackpotProvider;

import z9.EventCache;

public class AppDepWrapper {
    public RedirectionManagerV2 redirectionManagerV2;
    public ClientConstantsProvider clientConstantsProvider;
    public DialogProvider dialogProvider;
    public GamePlayManager gamePlayManager;
    public OfferFeedProvider offerFeedProvider;
    public MyOffersTabFeedProvider myOffersTabFeedProvider;
    public CtaProviderImpl ctaProvider;
    public DualDropProvider dualDropProvider;
    public WebSocketProvider webSocketProvider;
    public HoldingPageProvider holdingPageProvider;
    public VersionUpdateProviderImpl versionUpdateProvider;
    public d7.RateMyAppProvider rateMyAppProvider;
    public GamesDictionaryProvider gamesDictionaryProvider;
    public RecentlyPlayedGamesProviderImpl recentlyPlayedGamesProvider;
    public EnabledFeaturesProviderImpl enabledFeaturesProvider;
    public EventCache eventCache;
    public JackpotProvider jackpotProvider;
    public PipelineStatusProvider pipelineStatusProvider;

    public AppDepWrapper() {

    }

    /**
     * Calling this again with false replaces any earlier manager with a new one; calling it with
     * true drops the earlier one.
     */
    public void setupRedirectionManagerV2(boolean disableRedirections)
    {
        redirectionManagerV2 = disableRedirections ? null : new RedirectionManagerV2();
    }

    public void setupClientConstantsProvider()
    {
        // Preferences are read from AppDep at call time; there is no disable flag, so this field
        // is non-null after the call.
        clientConstantsProvider = new ClientConstantsProvider(AppDep.getDep().getPrefs());
    }

    public void setupDialogProvider(boolean disable)
    {
        dialogProvider = disable ? null : new DialogProvider();

    }

    public void setupGamePlayManager(boolean disable)
    {
       // Construction is tied to the layout resource id R.id.mainContainer, so that id must exist
       // in the app's resources.
       gamePlayManager = disable ? null :
               new GamePlayManager(R.id.mainContainer);
    }


    public void setupHoldingPageProvider() {
        holdingPageProvider = new HoldingPageProvider();
    }

    public void setupOfferFeedProvider(boolean disable)
    {
        offerFeedProvider = disable ? null : new OfferFeedProvider();
    }

    public void setupMyOffersTabFeedProvider(boolean disable)
    {
        myOffersTabFeedProvider = disable ? null : new MyOffersTabFeedProvider();
    }

    public void setupCTAProvider(boolean disable)
    {
        ctaProvider = disable ? null : new CtaProviderImpl();
    }

    public void setupDualDropProvider(boolean disable)
    {
        dualDropProvider = disable ? null : new DualDropProvider();
    }

    public void setupWebSocketProvider(boolean disable) {
        webSocketProvider = disable ? null : new WebSocketProvider();
    }

    public void setupVersionUpdateProvider() {
        // The permissions provider from AppDep is wrapped in y6.VersionUpdatePermissions before it
        // is passed in. There is no disable flag, so this field is set whenever this method runs.
        versionUpdateProvider = new VersionUpdateProviderImpl(new y6.VersionUpdatePermissions(AppDep.getDep().getPermissionsProvider()));
    }

    public void setupRateMyAppProvider(boolean disable) {
        // Needs AppDep's appContext to be set already, or the provider receives whatever value
        // that field holds at this point.
        rateMyAppProvider = disable ? null : new d7.RateMyAppProvider(AppDep.getDep().appContext);
    }

    public void setupGamesDictionaryProvider(boolean disable) {
        gamesDictionaryProvider = disable? null :  new GamesDictionaryProvider();
    }

    /**
     * This setup and the next two have no disable flag; each call builds a fresh instance.
     */
    public void setupRecentlyPlayedGamesProvider(){
        recentlyPlayedGamesProvider  = new RecentlyPlayedGamesProviderImpl();
    }
    public void setupEnabledFeaturesProvider(){
        enabledFeaturesProvider = new EnabledFeaturesProviderImpl();
    }
    /**
     * The event cache is built from its own preference store from AppDep, separate from the one
     * used by the client constants provider.
     */
    public void setupEventCache(){eventCache =  new EventCache(AppDep.getDep().getEventCachePrefs());}
    public void setupJackpotProvider(boolean disable) {jackpotProvider = disable ? null : new JackpotProvider();}
    public void setupPipelineStatusProvider(boolean disable) { pipelineStatusProvider = disable ? null : new PipelineStatusProvider(); }

}
