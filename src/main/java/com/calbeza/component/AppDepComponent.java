/*
 * Keeps one process-wide registry that builds, hands out, shuts down and rebuilds the providers
 * used across the component, and passes other lookups through to an orchestrator that the host
 * supplies. init stores the application and orchestrator, then walks the Modules enum in
 * declaration order: it refreshes the feature-gated flags and calls each enabled entry's setup
 * with false, which builds that entry's instance. shutdownSystem walks the same list backwards,
 * calling shutdown on instances that ask for it and then clearing nullable fields by calling setup
 * with true. reInitSystem rebuilds any enabled entry whose instance is null and calls reInitialise
 * on every enabled entry. The enum constants hold the shared flags and the getter and setup
 * references that tie each entry to a field of the singleton, so the order of the constants is the
 * order of creation.
 */
package com.calbeza.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;

import com.calbeza.component.components.gamepod.GameDictionary;
import com.calbeza.component.components.members.MembersConfigurationDictionary;
import com.calbeza.component.components.navigation.NavBarProvider;
import com.calbeza.component.components.webviews.oath.NavOauthProvider;
import com.calbeza.component.enums.Store;
import com.calbeza.component.interfaces.AlternativeAuthenticationProviderInterface;
import com.calbeza.component.interfaces.CommsLayerInterface;
import com.calbeza.component.providers.EnabledFeaturesProvider;
import com.calbeza.component.providers.HardcodedFeaturesProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import l8.RecentlyPlayedGamesProvider;
import l8.JackpotProviderInterface;
import l8.OneSecondListener;
import l8.LoggerInterface;
import l8.UserAffiliateDataProvider;
import l8.MembersServiceManager;
import l8.UserDataProvider;
import l8.UserProfileProviderInterface;
import l8.ModuleCallback;
import l8.ModuleGetter;

import s6.OfferFeedMyOffersTabProvider;
import s6.MyOffersTabProvider;
import s6.OffersGoServiceMyOffersTabProvider;

import v7.MembersMessagesPushListener;

/**
 * The purpose of this class is to provide access to project-specific implementations of classes used
 * by the component.
 */
public class AppDepComponent {
    /**
     * The single instance, created when the class loads and returned by getComponentDep. Every
     * Modules getter and setup reaches the fields through it, so the process has one set of
     * providers. The annotation silences the Android lint warning about a static field holding
     * context-bearing objects.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppDepComponent appDep = new AppDepComponent();
    /**
     * Static and set only by setupApplicationContext, which runs from the APPLICATION_CONTEXT
     * entry. It is null until init reaches that entry, so getAppContext returns null and
     * getResources throws before then. No shutdown path clears it, because that entry has a
     * placeholder module.
     */
    private static Context applicationContext;


    /**
     * init assigns this before it loops over the modules. setupApplicationContext dereferences it,
     * so the assignment must come first.
     */
    private Application application = null;
    /**
     * Null until init. Every pass-through getter below dereferences it, and so do
     * setupContentProviderInterface and setupMyOffersTabProvider. Calling any of them earlier
     * throws NullPointerException.
     */
    private OrchestratorInterface orchestratorInterface;

    //region /*-------------------Singletons-----------------*/

    private l8.ContentProviderInterface contentProviderInterface;


    //region /*-------------------Providers-----------------*/

    private NavBarProvider navBarProvider;
    private l5.CategoriesNavigationProvider categoriesNavigationProvider;

    private s5.FeaturedPageProvider featuredPageProvider;

    private u5.FooterProvider footerProvider;

    private NavOauthProvider oauthProvider;

    //endregion

    private HardcodedFeaturesProvider hardcodedFeaturesProvider;
    /**
     * From here on, most provider fields are filled by a Modules entry's setup with false and
     * cleared by its setup with true. getMembersMenuProvider's field is the exception, as it is
     * built lazily instead.
     */
    private x5.GameInfoProvider gameInfoProvider;
    private MyOffersTabProvider myOffersTabProvider;
    private r5.FavouritesProvider favouritesProvider;
    private v5.FreeSpinsProvider freeSpinsProvider;
    private z4.BonusDialogProvider bonusDialogProvider;
    private x6.OfferDialogProvider offerDialogProvider;
    private b8.OffersWebViewUrlDataProvider offersWebViewUrlDataProvider;
    private u7.PushMessageProvider pushMessageProvider;
    private v6.NetPositionProvider netPositionProvider;
    /**
     * Stays null whenever the RealityChecks feature is off, even after setup with false, because
     * setupRealityCheckManager checks the flag itself. The same holds for the provider field
     * below.
     */
    private e7.RealityCheckManagerInterface realityCheckManager;
    private e7.RealityCheckProvider realityCheckProvider;
    private m6.FingerprintProvider fingerprintProvider;
    private n6.PasscodeProvider passcodeProvider;
    private n6.PasscodeSetupProvider passcodeSetupProvider;
    private h7.SearchProvider searchProvider;
    private l7.SlotsActiveSessionProvider slotsActiveSessionProvider;
    private i7.ServerTimeProvider serverTimeProvider;
    private j7.SessionHeaderProvider sessionHeaderProvider;
    private p7.TopicProvider topicProvider;
    private n5.CurrencyFormatterProvider currencyFormatterProvider;
    private c5.GameInfoPopupProvider gameInfoPopupProvider;
    private c6.HomePageProvider homePageProvider;
    /**
     * The field has the concrete Impl type, while getIncentiveProvider returns it as the
     * e6.IncentiveProvider interface. roomsProvider is declared the same way.
     */
    private e6.IncentiveProviderImpl incentiveProvider;
    private g7.RoomsProviderImpl roomsProvider;
    private b7.PrizeDropProvider prizeDropProvider;
    private r7.VersionUpdateProvider versionUpdateProvider;
    private EnabledFeaturesProvider enabledFeaturesProvider;
    /**
     * No Modules entry covers this field, so shutdownSystem and reInitSystem never touch it. Only
     * getMembersMenuProvider and resetMembersMenuProvider create or drop it.
     */
    private q6.MembersMenuProvider membersMenuProvider;
    private d6.InactivityManager inactivityManager;
    //endregion

    //region /*-------------------Others-----------------*/
    private u7.PushMessageComponent pushMessageComponent;
    //endregion

    public static AppDepComponent getComponentDep() {
        // Always returns the same eagerly built instance, never null. The enum's static helpers
        // call it to reach private fields.
        return appDep;
    }

    //region /*-------------------Setups-----------------*/
    private void setupNavbarProvider(boolean isInit) {
        // Shared pattern for the setup methods: true stores null so shutdownSystem can drop the
        // instance, and false stores a new one. Calling with false while an instance exists
        // replaces it without calling shutdown on the old one.
        navBarProvider = isInit ? null : new NavBarProvider();
    }

    private void setupCategoriesNavigationProvider(boolean isInit) {
        categoriesNavigationProvider = isInit ? null : new l5.CategoriesNavigationProvider();
    }

    private void setupHomePageProvider(boolean isInit) {
        homePageProvider = isInit ? null : new c6.HomePageProvider();
    }

    private void setupEventBus() {
        // The returned bus is discarded. This only calls the holder at the EVENTBUS position in
        // the init order, and getEventBus below makes the same call on each use.
        s4.EventBusHolder.getEventBus();
    }

    private void setupApplicationContext() {
        // Depends on init having already set application, and APPLICATION_CONTEXT is the first
        // entry, so this runs before any other setup.
        applicationContext = application.getApplicationContext();
    }

    private void setupCurrencyFormatterProvider(boolean isInit) {
        currencyFormatterProvider = isInit ? null : new n5.CurrencyFormatterProvider();
    }

    private void setupSessionHeaderProvider(boolean isInit) {
        sessionHeaderProvider = isInit ? null : new j7.SessionHeaderProvider();
    }

    private void setupServerTimeProvider(boolean isInit) {
        serverTimeProvider = isInit ? null : new i7.ServerTimeProvider();
    }

    private void setupContentProviderInterface() {
        // Copies the orchestrator's content interface once, during init. The entry uses a
        // placeholder, so reInitSystem never copies it again, and a different instance returned
        // later by the orchestrator is not picked up here.
        contentProviderInterface = orchestratorInterface.getContentInterface();
    }

    private void setupSearchProvider(boolean isInit) {
        // SEARCH_PROVIDER is built as non-nullable, so shutdownSystem never calls this with true.
        // After a shutdown the same instance stays and only gets reInitialise.
        searchProvider = isInit ? null : new h7.SearchProvider();
    }

    private void setupFavouritesProvider(boolean isInit) {
        favouritesProvider = isInit ? null : new r5.FavouritesProvider();
    }

    private void setupFreeSpinsProvider(boolean isInit) {
        // The Impl is stored under the v5.FreeSpinsProvider interface type. Like search, the entry
        // is non-nullable, so the field is never cleared by shutdownSystem.
        freeSpinsProvider = isInit ? null : new v5.FreeSpinsProviderImpl();
    }

    private void setupFeaturedPageProvider(boolean isInit) {
        featuredPageProvider = isInit ? null : new s5.FeaturedPageProvider();
    }

    private void setupTopicProvider(boolean isInit) {
        topicProvider = isInit ? null : new p7.TopicProvider();
    }

    private void setupFooterProvider(boolean isInit) {
        footerProvider = isInit ? null : new u5.FooterProvider();
    }

    private void setupGameInfoProvider(boolean isInit) {
        gameInfoProvider = isInit ? null : new x5.GameInfoProvider();
    }

    private void setupOffersWebViewUrlDataProvider(boolean isInit) {
        offersWebViewUrlDataProvider = isInit ? null : new b8.OffersWebViewUrlDataProvider();
    }

    private void setupMyOffersTabProvider(boolean isInit) {
        // The orchestrator's supportsOffersGoService flag picks the implementation, true giving
        // the OffersGoService one and false the OfferFeed one. The flag is read even when isInit
        // is true, and both branches then store null, so clearing still needs an orchestrator.
        myOffersTabProvider = getComponentDep().getClientConstantsInterface().supportsOffersGoService() ?
                (isInit ? null : new OffersGoServiceMyOffersTabProvider()) :
                (isInit ? null : new OfferFeedMyOffersTabProvider());
    }

    private void setupPushMessageProvider(boolean isInit) {
        // Raw list type. The three listeners go into the dispatcher in this order, bonus offer,
        // free spins and then members messages, and the dispatcher receives them in that order.
        List listeners = new ArrayList<>();
        listeners.add(new v7.SubsequentBonusOfferPushListener());
        listeners.add(new v7.FreeSpinsPushListener());
        listeners.add(new MembersMessagesPushListener());
        u7.PushListenerDispatcher pushListenerDispatcher = new u7.PushListenerDispatcher(listeners);

        // A new component replaces the old one on every call, including the isInit true call from
        // shutdownSystem. After a shutdown, getPushMessageComponent therefore returns a fresh,
        // unused component rather than null.
        pushMessageComponent = new u7.PushMessageComponent();

        // The provider gets the dispatcher and the component created just above. When isInit is
        // true, both are built and then left unused by the provider.
        pushMessageProvider = isInit ? null : new u7.PushMessageProvider(pushListenerDispatcher, pushMessageComponent);
    }

    private void setupOffersDialogProvider(boolean isInit) {
        offerDialogProvider = isInit ? null : new x6.OfferDialogProvider();
    }

    private void setupBonusDialogProvider(boolean isInit) {
        bonusDialogProvider = isInit ? null : new z4.BonusDialogProvider();
    }

    private void setupSlotsActiveSessionProvider(boolean isInit) {
        slotsActiveSessionProvider = isInit ? null : new l7.SlotsActiveSessionProviderImpl();
    }

    private void setupNetPositionProvider(boolean isInit) {
        netPositionProvider = isInit ? null : new v6.NetPositionProviderImpl();
    }

    /**
     * This setup and the two below are public, so outside code can rebuild or clear these fields
     * directly. That bypasses the Modules flags and skips shutdown of any replaced instance.
     */
    public void setupRoomsProvider(boolean isInit) {
        roomsProvider = isInit ? null : new g7.RoomsProviderImpl();
    }

    public void setupIncentiveProvider(boolean isInit) {
        incentiveProvider = isInit ? null : new e6.IncentiveProviderImpl();
    }

    public void setupPrizeDropProvider(boolean isInit) {
        prizeDropProvider = isInit ? null : new b7.PrizeDropProvider();
    }

    private void setupEnabledFeaturesProvider(boolean isInit) {
        enabledFeaturesProvider = isInit ? null : new EnabledFeaturesProvider();
    }

    private void postInitSessionHeaderProvider() {
        // Dereferences the field without a check, so it relies on SESSION_HEADER_PROVIDER,
        // declared earlier in the enum, having built it. Its POST_INIT entry is setup-only, so
        // init calls this once and reInitSystem never calls it again.
        sessionHeaderProvider.init();
    }

    private void postInitServerTimeProvider() {
        // Same ordering rule as the session header, relying on SERVER_TIME_PROVIDER coming before
        // POST_INIT_SERVER_TIME_PROVIDER in the enum.
        serverTimeProvider.init();
    }

    private void postInitPushMessageProvider() {
        // Needs the provider built by PUSH_MESSAGE_PROVIDER, which is declared before
        // POST_INIT_PUSH_MESSAGE_PROVIDER. After a rebuild in reInitSystem, a new provider gets
        // reInitialise but never this call.
        pushMessageProvider.initialise();
    }

    /**
     * This setup method carries the type's name. moduleSetupGameInfoPopupProvider calls it and it
     * behaves like the other setups, with true storing null.
     */
    private void GameInfoPopupProvider(boolean isInit) {
        gameInfoPopupProvider = isInit ? null : new c5.GameInfoPopupProvider();
    }

    private void setupInactivityManager(boolean isInit) {
        inactivityManager = isInit ? null : new d6.InactivityManagerImpl();
    }

    private void setupRealityCheckManager(boolean isInit) {
        // Stays null if the RealityChecks feature is off even when isInit is false.
        // isFeatureEnabled needs the hardcoded features provider, so this can only run after
        // HARDCODED_FEATURES_PROVIDER's setup.
        realityCheckManager = (isInit || !isFeatureEnabled(HardcodedFeaturesProvider.RegulatedFeature.RealityChecks)) ? null : new e7.RealityCheckManagerImpl();
    }

    private void setupRealityCheckProvider(boolean isInit) {
        realityCheckProvider = (isInit || !isFeatureEnabled(HardcodedFeaturesProvider.RegulatedFeature.RealityChecks)) ? null : new e7.RealityCheckProviderImpl();
    }

    private void setupFingerprintProvider(boolean isInit) {
        fingerprintProvider = isInit ? null : new m6.FingerprintProviderImpl();
    }

    private void setupOauthProvider(boolean isInit) {
        oauthProvider = isInit ? null : new NavOauthProvider();
    }

    private void setupPasscodeProvider(boolean isInit) {
        passcodeProvider = isInit ? null : new n6.PasscodeProviderImpl();
    }

    private void setupPasscodeSetupProvider(boolean isInit) {
        passcodeSetupProvider = isInit ? null : new n6.PasscodeSetupProviderImpl();
    }

    private void setupHardcodedFeaturesProvider(boolean isInit) {
        // Every isFeatureEnabled call, and so every feature-gated entry in init and reInitSystem,
        // depends on this field. Its entry is setup-only, so shutdownSystem never clears it.
        hardcodedFeaturesProvider = isInit ? null : new HardcodedFeaturesProvider();
    }

    private void setupVersionUpdateProvider(boolean isInit) {
        versionUpdateProvider = isInit ? null : new r7.VersionUpdateProvider();
    }

    //endregion

    //region /*-------------------Getters-----------------*/
    //region /*-------------------Getters-Interfaces-----------------*/
    public Context getAppContext() {
        // Returns the static context, which is null until init has processed the
        // APPLICATION_CONTEXT entry.
        return applicationContext;
    }

    public l8.ContentProviderInterface getContentProviderInterface() {
        // Returns the copy taken during init, not a fresh call to the orchestrator.
        return contentProviderInterface;
    }

    //endregion

    //region /*-------------------Getters-Providers-----------------*/
    public z4.BonusDialogProvider getBonusDialogProvider() {
        return bonusDialogProvider;
    }

    public NavBarProvider getNavBarProvider() {
        return navBarProvider;
    }

    public NavOauthProvider getOauthProvider() {
        return oauthProvider;
    }

    public l5.CategoriesNavigationProvider getCategoriesNavigationProvider() {
        return categoriesNavigationProvider;
    }

    public s5.FeaturedPageProvider getFeaturedPageProvider() {
        return featuredPageProvider;
    }

    public u5.FooterProvider getFooterProvider() {
        return footerProvider;
    }

    public x5.GameInfoProvider getGameInfoProvider() {
        return gameInfoProvider;
    }

    public MyOffersTabProvider getMyOffersTabProvider() {
        // Returns whichever of the two implementations setupMyOffersTabProvider chose when it last
        // ran with false, or null after a shutdown cleared it.
        return myOffersTabProvider;
    }

    public r5.FavouritesProvider getFavouritesProvider() {
        return favouritesProvider;
    }

    public v5.FreeSpinsProvider getFreeSpinsProvider() {
        return freeSpinsProvider;
    }

    public MembersConfigurationDictionary getMembersConfiguration() {
        // Unlike the provider getters, this asks the orchestrator on every call instead of
        // returning a stored field.
        return orchestratorInterface.getMembersConfiguration();
    }
    public x6.OfferDialogProvider getOfferDialogProvider() {
        return offerDialogProvider;
    }

    public u7.PushMessageProvider getPushMessageProvider() {
        return pushMessageProvider;
    }

    public u7.PushMessageComponent getPushMessageComponent() {
        return pushMessageComponent;
    }

    public c6.HomePageProvider getHomePageProvider() {
        return homePageProvider;
    }

    public HardcodedFeaturesProvider getHardcodedFeaturesProvider() {
        return hardcodedFeaturesProvider;
    }

    public v6.NetPositionProvider getNetPositionProvider() {
        return netPositionProvider;
    }

    public e7.RealityCheckManagerInterface getRealityCheckManager() {
        // Null if RealityChecks is disabled, or between shutdownSystem and the next reInitSystem.
        // Callers must check for null; getRealityCheckProvider below behaves the same.
        return realityCheckManager;
    }

    public e7.RealityCheckProvider getRealityCheckProvider() {
        return realityCheckProvider;
    }

    public m6.FingerprintProvider getFingerprintProvider() {
        return fingerprintProvider;
    }

    public n6.PasscodeProvider getPasscodeProvider() {
        return passcodeProvider;
    }

    public n6.PasscodeSetupProvider getPasscodeSetupProvider() {
        return passcodeSetupProvider;
    }

    public h7.SearchProvider getSearchProvider() {
        return searchProvider;
    }

    public l7.SlotsActiveSessionProvider getSlotsActiveSessionProvider() {
        return slotsActiveSessionProvider;
    }

    public i7.ServerTimeProvider getServerTimeProvider() {
        return serverTimeProvider;
    }

    public j7.SessionHeaderProvider getSessionHeaderProvider() {
        return sessionHeaderProvider;
    }

    public p7.TopicProvider getTopicProvider() {
        return topicProvider;
    }

    public b7.PrizeDropProvider getPrizeDropProvider() {
        return prizeDropProvider;
    }


    public n5.CurrencyFormatterProvider getCurrencyFormatterProvider() {
        return currencyFormatterProvider;
    }

    public c5.GameInfoPopupProvider getGameInfoPopupProvider() {
        return gameInfoPopupProvider;
    }

    public e6.IncentiveProvider getIncentiveProvider() {
        return incentiveProvider;
    }

    public g7.RoomsProvider getRoomsProvider() {
        return roomsProvider;
    }

    public r7.VersionUpdateProvider getVersionUpdateProvider() {
        return versionUpdateProvider;
    }

    public EnabledFeaturesProvider getEnabledFeaturesProvider() {
        return enabledFeaturesProvider;
    }

    public q6.MembersMenuProvider getMembersMenuProvider() {
        // Lazy: the first call builds a MembersMenuProviderImpl, and later calls return that
        // instance until resetMembersMenuProvider drops it.
        if (membersMenuProvider == null) {
            membersMenuProvider = new q6.MembersMenuProviderImpl();
        }
        return membersMenuProvider;
    }

    public void resetMembersMenuProvider() {
        if (membersMenuProvider != null) {
            // The current instance is shut down before the field is nulled, so the next
            // getMembersMenuProvider call builds a new one. Calling this with nothing built is a
            // no-op.
            membersMenuProvider.shutdown();
        }
        membersMenuProvider = null;
    }

    public d6.InactivityManager getInactivityManager() {
        return inactivityManager;
    }

    public b8.OffersWebViewUrlDataProvider getOffersWebViewUrlDataProvider() {
        return offersWebViewUrlDataProvider;
    }

    //endregion

    public String getBuildConfig() {
        // Returns only the class's canonical name as a string, computed from the class literal. It
        // creates no instance and reads nothing from it.
        return s4.b_2.class.getCanonicalName();
    }

    public Resources getResources() {
        // Throws NullPointerException if called before the application context has been set in
        // init.
        return getAppContext().getResources();
    }

    public l8.EventBusInterface getEventBus() {
        // Goes to the holder on every call. setupEventBus makes the same call during init.
        return s4.EventBusHolder.getEventBus();
    }

    public ActivityLifeCycleSafeTimers getActivityLifeCycleSafeTimers() {
        // This and the getters down to getGooglePayProvider pass each call straight to the
        // orchestrator. They return whatever it returns at that moment and cache nothing here.
        return orchestratorInterface.getActivityLifeCycleSafeTimers();
    }

    public DynamicConstantsInterface getDynamicConstantsInterface() {
        return orchestratorInterface.getDynamicConstantsInterface();
    }

    public ClientConstantsInterface getClientConstantsInterface() {
        return orchestratorInterface.getClientConstantsProviderInterface();
    }

    public AnalyticsInterface getAnalyticsHandler() {
        return orchestratorInterface.getAnalyticsInterface();
    }

    public UserProfileProviderInterface getUserConstantsInterface() {
        return orchestratorInterface.getUserProfileProviderInterface();
    }

    public l8.ErrorHandlerInterface getErrorHandlerInterface() {
        return orchestratorInterface.getErrorHandlerInterface();
    }

    public RecentlyPlayedPrefsInterface getRecentlyPlayedPrefsInterface() {
        return orchestratorInterface.getRecentlyPlayedPrefsInterface();
    }

    public UtilityInterface getUtilityInterface() {
        return orchestratorInterface.getUtilityInterface();
    }

    public EventCachePrefsInterface getEventCachePrefsInterface() {
        return orchestratorInterface.getEventCachePrefsInterface();
    }

    public EventCacheInterface getEventCacheInterface() {
        return orchestratorInterface.getEventCacheInterface();
    }

    public l8.ImageProviderInterface getImageProviderInterface() {
        return orchestratorInterface.getImageProviderInterface();
    }

    public JackpotProviderInterface getJackpotProvider() {
        return orchestratorInterface.getJackpotProviderInterface();
    }

    public FavouritePrefsInterface getFavouritePrefsInterface() {
        return orchestratorInterface.getFavouritePrefsInterface();
    }

    public n8.GamesDictionaryProvider getGamesDictionaryProvider() {
        return orchestratorInterface.getGamesDictionaryProvider();
    }

    public a6.GooglePayProvider getGooglePayProvider() {
        return orchestratorInterface.getGooglePayProvider();
    }

    public OrchestratorInterface getOrchestratorInterface() {
        // Hands out the orchestrator itself, so callers can reach members that have no
        // pass-through getter here.
        return orchestratorInterface;
    }

    //endregion

    public void init(Application app,OrchestratorInterface orchestrator) {
        // Both assignments must come before the loop, because the first setups read application
        // and orchestratorInterface.
        application = app;
        orchestratorInterface = orchestrator;

        //sort out the various modules.
        for(Modules module : Modules.values()) {
            // Feature-gated entries take their flag from the hardcoded features provider.
            // HARDCODED_FEATURES_PROVIDER is declared before the first gated entry,
            // FEATURED_PAGE_PROVIDER, so its setup has already run when the first flag is read.
            if (module.isControlledByDMC) {
                // The flag is stored on the enum constant, which is shared process-wide state.
                // shutdownSystem and reInitSystem read the value set here until reInitSystem
                // refreshes it.
                module.enabled = isFeatureEnabled(module.featureId);
            }
            if (module.enabled) {
                // Builds the entry in declaration order. Calling init a second time runs every
                // enabled setup again, replacing instances without shutting them down.
                module.moduleCallback.setup(false);
            }
        }
    }

    //region /*-------------------Helpers-----------------*/
    /*
    Placeholder module for entries that have nothing to shut down or reinitialise.
     */
    public static class PlaceholderModule extends s4.BaseComponentModule {
        /**
         * The placeholder reports that no shutdown is needed, so both passes of shutdownSystem
         * skip any entry whose getter returns it.
         */
        @Override
        public boolean isShutdownRequired() { return false; }
        @Override
        public void reInitialise() { }
        @Override
        public void shutdownProcess() { }
    }

    /**
     * Each constant ties a getter and a setup reference to one field, with its flags. The
     * declaration order is the build order in init and the reverse of the teardown order in
     * shutdownSystem, so entries that others rely on must come earlier.
     */
    public enum Modules {
        //Place at top of list as has to be first
        APPLICATION_CONTEXT(Modules::moduleSetupApplicationContext),
        /**
         * Second entry, so the event bus holder is reached before any provider is built.
         */
        EVENTBUS(Modules::moduleSetupEventBus), //not nullable.
        /**
         * Needs the orchestrator set by init. It is copied once, because the placeholder getter
         * keeps reInitSystem from running this setup again.
         */
        CONTENT_PROVIDER_INTERFACE(Modules::moduleSetupContentProviderInterface),
        FOOTER_PROVIDER(Modules::moduleGetFooterProvider, Modules::moduleSetupFooterProvider),
        ENABLED_FEATURES_PROVIDER(Modules::moduleGetEnabledFeaturesProvider, Modules::moduleSetupEnabledFeaturesProvider),
        /**
         * Must stay above every feature-gated entry, because isFeatureEnabled reads the provider
         * built here. Moving a gated entry above it would make init throw NullPointerException.
         */
        HARDCODED_FEATURES_PROVIDER(Modules::moduleSetupHardcodedFeaturesProvider), //not nullable.
        VERSION_UPDATE_PROVIDER(Modules::moduleSetupVersionUpdateProvider), //not nullable.
        NAVBAR_PROVIDER(Modules::moduleGetNavBarProvider, Modules::moduleSetupNavbarProvider),
        CATEGORIES_NAVIGATION_PROVIDER(Modules::moduleSetupCategoriesNavigationProvider),
        HOME_PAGE_PROVIDER(Modules::moduleGetHomePageProvider, Modules::moduleSetupHomePageProvider),

        CURRENCY_FORMATTER_PROVIDER(Modules::moduleGetCurrencyFormatterProvider, Modules::moduleSetupCurrencyFormatterProvider),
        SESSION_HEADER_PROVIDER(Modules::moduleGetSessionHeaderProvider, Modules::moduleSetupSessionHeaderProvider),
        SERVER_TIME_PROVIDER(Modules::moduleGetServerTimeProvider, Modules::moduleSetupServerTimeProvider),
        /**
         * Five-argument form: enabled, not feature-gated, and not nullable. Shutdown calls
         * shutdown on its instance but keeps the field, and reInitSystem then finds it non-null
         * and only calls reInitialise.
         */
        SEARCH_PROVIDER(false, null, Modules::moduleGetSearchProvider, Modules::moduleSetupSearchProvider, false),
        FAVOURITES_PROVIDER(Modules::moduleGetFavouritesProvider, Modules::moduleSetupFavouritesProvider),
        /**
         * Six-argument form with enabled true, not gated, no feature id and not nullable. The
         * field survives shutdownSystem just as search's does.
         */
        FREE_SPINS_PROVIDER(true, false, null, Modules::moduleGetFreeSpinsProvider, Modules::moduleSetupFreeSpinsProvider, false),
        /**
         * First feature-gated entry. With GamesTypeHomePage off, init skips its setup, and
         * shutdownSystem and reInitSystem skip it as well.
         */
        FEATURED_PAGE_PROVIDER(true, HardcodedFeaturesProvider.ProductFeature.GamesTypeHomePage, Modules::moduleGetFeaturedPageProvider, Modules::moduleSetupFeaturedPageProvider),
        TOPIC_PROVIDER(Modules::moduleGetTopicProvider, Modules::moduleSetupTopicProvider),
        GAME_INFO_PROVIDER(Modules::moduleGetGameInfoProvider, Modules::moduleSetupGameInfoProvider),
        OFFERS_WEB_VIEW_URL_DATA_PROVIDER(Modules::moduleSetupOffersWebViewUrlDataProvider), //not nullable.
        /**
         * The choice between OffersGoServiceMyOffersTabProvider and OfferFeedMyOffersTabProvider
         * is made only when setup runs. A change in supportsOffersGoService takes effect only when
         * the provider is next rebuilt after a shutdown cleared it.
         */
        MY_OFFERS_TAB_PROVIDER(Modules::moduleGetMyOffersTabProvider, Modules::moduleSetupMyOffersTabProvider),
        /**
         * Its setup builds pushMessageComponent too, so the component is replaced whenever this
         * entry is set up or cleared.
         */
        PUSH_MESSAGE_PROVIDER(Modules::moduleGetPushMessageProvider, Modules::moduleSetupPushMessageProvider),
        OFFERS_DIALOG_PROVIDER(Modules::moduleGetOfferDialogProvider, Modules::moduleSetupOffersDialogProvider),
        BONUS_DIALOG_PROVIDER(Modules::moduleGetBonusDialogProvider, Modules::moduleSetupBonusDialogProvider),
        SLOTS_ACTIVE_SESSION_PROVIDER(true, HardcodedFeaturesProvider.RegulatedFeature.SlotsGamingSession, Modules::moduleGetSlotsActiveSessionProvider, Modules::moduleSetupSlotsActiveSessionProvider),
        NET_POSITION_PROVIDER(true, HardcodedFeaturesProvider.RegulatedFeature.NetPositionHeader, Modules::moduleGetNetPositionProvider, Modules::moduleSetupNetPositionProvider),
        ROOMS_PROVIDER(true, HardcodedFeaturesProvider.ProductFeature.PragmaticBingo, Modules::moduleGetRoomsProvider, Modules::moduleSetupRoomsProvider),
        INCENTIVE_PROVIDER(true, HardcodedFeaturesProvider.RegulatedFeature.IncentiveMercenaries, Modules::moduleGetIncentiveProvider, Modules::moduleSetupIncentiveProvider),
        PRIZE_DROP_PROVIDER(true, HardcodedFeaturesProvider.InDevelopmentFeature.PrizeDropGoService, Modules::moduleGetPrizeDropProvider, Modules::moduleSetupPrizeDropProvider),
        /**
         * The three POST_INIT entries come after the providers they call init on. Moving one above
         * its provider would dereference a null field during init.
         */
        POST_INIT_SESSION_HEADER_PROVIDER(Modules::moduleSetupPostInitSessionHeaderProvider),
        POST_INIT_SERVER_TIME_PROVIDER(Modules::moduleSetupPostInitServerTimeProvider),
        POST_INIT_PUSH_MESSAGE_PROVIDER(Modules::moduleSetupPostInitPushMessageProvider),
        GAME_INFO_POPUP_PROVIDER(true, HardcodedFeaturesProvider.InDevelopmentFeature.CasinoTypeHomePage, Modules::moduleGetGameInfoPopupProvider, Modules::moduleSetupGameInfoPopupProvider),
        INACTIVITY_MANAGER(Modules::moduleGetInactivityManager, Modules::moduleSetupInactivityManager),
        /**
         * The manager and provider below share the RealityChecks flag, and their setups check it
         * again. With the feature off both stay null and both entries are skipped.
         */
        REALITY_CHECK_MANAGER(true, HardcodedFeaturesProvider.RegulatedFeature.RealityChecks,Modules::moduleGetRealityCheckManager, Modules::moduleSetupRealityCheckManager),
        REALITY_CHECK_PROVIDER(true, HardcodedFeaturesProvider.RegulatedFeature.RealityChecks,Modules::moduleGetRealityCheckProvider, Modules::moduleSetupRealityCheckProvider),
        NAV_OAUTH_PROVIDER(true, HardcodedFeaturesProvider.InDevelopmentFeature.NavOauthProvider,Modules::moduleGetOauthProvider, Modules::moduleSetupOauthProvider),
        /**
         * Fingerprint, passcode and passcode setup all depend on AuthenticationGoService, so they
         * are enabled or disabled together.
         */
        FINGERPRINT_PROVIDER(true, HardcodedFeaturesProvider.InDevelopmentFeature.AuthenticationGoService, Modules::moduleGetFingerprintProvider, Modules::moduleSetupFingerprintProvider),
        PASSCODE_PROVIDER(true, HardcodedFeaturesProvider.InDevelopmentFeature.AuthenticationGoService, Modules::moduleGetPasscodeProvider, Modules::moduleSetupPasscodeProvider),
        PASSCODE_SETUP_PROVIDER(true, HardcodedFeaturesProvider.InDevelopmentFeature.AuthenticationGoService, Modules::moduleGetPasscodeSetupProvider, Modules::moduleSetupPasscodeSetupProvider),
        ;
        /**
         * Starts true for every constant, because each constructor chain passes true. Only gated
         * entries are changed, by init and reInitSystem. The field is public and mutable, so
         * outside code can also switch an entry off.
         */
        public boolean enabled;
        /**
         * True only for constants built with the four-argument form and a true first argument.
         * Only those entries read featureId.
         */
        public boolean isControlledByDMC;
        /**
         * Null for entries that are not gated. A gated entry must have a non-null id for
         * isFeatureEnabled to look up.
         */
        public HardcodedFeaturesProvider.ApplicationFeature featureId;
        /**
         * Returns the current instance for the entry, which may be null after a shutdown. For
         * setup-only entries it returns a new placeholder on every call.
         */
        public ModuleGetter moduleGet;
        /**
         * Called with false to build and with true to clear. For setup-only entries it ignores the
         * argument and just reruns that setup step.
         */
        public ModuleCallback moduleCallback;
        /**
         * False only for SEARCH_PROVIDER and FREE_SPINS_PROVIDER. Only nullable entries get setup
         * with true in shutdownSystem's second pass.
         */
        public boolean isNullable;


        // Setup-only entries get a placeholder module that never needs shutting down.
        Modules(ModuleCallback one) {
            // PlaceholderModule::new hands back a fresh placeholder on every get(). reInitSystem
            // therefore never sees null here and never re-runs the setup, and the placeholder's reInitialise does
            // nothing. shutdownSystem skips the entry because isShutdownRequired is false. Any
            // field such an entry sets is left unchanged across shutdown and reinit.
            this(true,false, null, PlaceholderModule::new, one,true);
        }
        /**
         * Getter and setup given: enabled, not gated, nullable. This is the usual form for a
         * provider that shutdownSystem clears and reInitSystem rebuilds.
         */
        Modules(ModuleGetter one, ModuleCallback two) {
            this(true,false, null, one, two,true);
        }
        /**
         * The gated form. It is always enabled and nullable, and the caller chooses whether the
         * feature flag controls it.
         */
        Modules(boolean canBeControlledByDMC, HardcodedFeaturesProvider.ApplicationFeature id, ModuleGetter one, ModuleCallback two) {
            this(true,canBeControlledByDMC, id, one, two,true);
        }
        /**
         * Lets the caller turn nullability off, as SEARCH_PROVIDER does, keeping enabled true.
         */
        Modules(boolean canBeControlledByDMC, HardcodedFeaturesProvider.ApplicationFeature id, ModuleGetter one, ModuleCallback two,boolean isNullable) {
            this(true,canBeControlledByDMC, id, one, two,isNullable);
        }
        /**
         * Every other constructor ends here, so this is the only place the six flags and
         * references are stored.
         */
        Modules(boolean enabled, boolean isControlledByDMC, HardcodedFeaturesProvider.ApplicationFeature id, ModuleGetter one, ModuleCallback two,boolean isNullable) {
            this.enabled = enabled;
            this.isControlledByDMC = isControlledByDMC;
            this.featureId = id;
            this.moduleGet = one;
            this.moduleCallback = two;
            this.isNullable = isNullable;
        }

        /**
         * The static helpers below exist so the method references in the constants can reach
         * private setup methods and fields through the singleton.
         */
        public static void moduleSetupNavbarProvider(boolean isInit) {
            AppDepComponent.getComponentDep().setupNavbarProvider(isInit);
        }

        /**
         * Private getter. It returns the raw field, which is null before setup or after shutdown
         * cleared it.
         */
        private static l8.ComponentModule moduleGetNavBarProvider() {
            return getComponentDep().navBarProvider;
        }

        public static void moduleSetupCategoriesNavigationProvider(boolean isInit) {
            AppDepComponent.getComponentDep().setupCategoriesNavigationProvider(isInit);
        }

        public static void moduleSetupHomePageProvider(boolean isInit) {
            AppDepComponent.getComponentDep().setupHomePageProvider(isInit);
        }

        private static l8.ComponentModule moduleGetHomePageProvider() {
            return getComponentDep().homePageProvider;
        }

        /**
         * Ignores isInit, so even a true call would read the context again rather than clear it.
         * shutdownSystem never makes that call, because the entry's placeholder needs no shutdown.
         */
        private static void moduleSetupApplicationContext(boolean isInit) {
            getComponentDep().setupApplicationContext();
        }

        /**
         * Ignores isInit, like the other setup-only helpers. It runs only from init.
         */
        public static void moduleSetupContentProviderInterface(boolean isInit) {
            AppDepComponent.getComponentDep().setupContentProviderInterface();
        }

        public static void moduleSetupEventBus(boolean isInit) {
            AppDepComponent.getComponentDep().setupEventBus();
        }

        public static l8.ComponentModule moduleGetCurrencyFormatterProvider() {
            return getComponentDep().currencyFormatterProvider;
        }

        public static void moduleSetupCurrencyFormatterProvider(boolean isInit) {
            AppDepComponent.getComponentDep().setupCurrencyFormatterProvider(isInit);
        }

        public static l8.ComponentModule moduleGetSessionHeaderProvider() {
            return getComponentDep().sessionHeaderProvider;
        }

        public static void moduleSetupSessionHeaderProvider(boolean isInit) {
            getComponentDep().setupSessionHeaderProvider(isInit);
        }

        public static l8.ComponentModule moduleGetServerTimeProvider() {
            return getComponentDep().serverTimeProvider;
        }

        public static void moduleSetupServerTimeProvider(boolean isInit) {
            getComponentDep().setupServerTimeProvider(isInit);
        }

        public static l8.ComponentModule moduleGetSearchProvider() {
            return getComponentDep().searchProvider;
        }

        public static void moduleSetupSearchProvider(boolean isInit) {
            getComponentDep().setupSearchProvider(isInit);
        }

        public static l8.ComponentModule moduleGetFavouritesProvider() {
            return getComponentDep().favouritesProvider;
        }

        public static void moduleSetupFavouritesProvider(boolean isInit) {
            getComponentDep().setupFavouritesProvider(isInit);
        }

        /**
         * The cast throws ClassCastException if the instance is not an s4.BaseComponentModule. A
         * null field passes through the cast as null.
         */
        public static l8.ComponentModule moduleGetFreeSpinsProvider() {
            return (s4.BaseComponentModule) getComponentDep().freeSpinsProvider;
        }

        public static void moduleSetupFreeSpinsProvider(boolean isInit) {
            getComponentDep().setupFreeSpinsProvider(isInit);
        }

        public static l8.ComponentModule moduleGetFeaturedPageProvider() {
            return getComponentDep().featuredPageProvider;
        }

        public static void moduleSetupFeaturedPageProvider(boolean isInit) {
            getComponentDep().setupFeaturedPageProvider(isInit);
        }

        public static l8.ComponentModule moduleGetTopicProvider() {
            return getComponentDep().topicProvider;
        }

        public static void moduleSetupTopicProvider(boolean isInit) {
            getComponentDep().setupTopicProvider(isInit);
        }

        public static l8.ComponentModule moduleGetFooterProvider() {
            return getComponentDep().footerProvider;
        }

        public static l8.ComponentModule moduleGetGameInfoProvider() {
            return getComponentDep().gameInfoProvider;
        }

        public static void moduleSetupGameInfoProvider(boolean isInit) {
            getComponentDep().setupGameInfoProvider(isInit);
        }

        public static void moduleSetupOffersWebViewUrlDataProvider(boolean isInit) {
            getComponentDep().setupOffersWebViewUrlDataProvider(isInit);
        }

        public static l8.ComponentModule moduleGetMyOffersTabProvider() {
            return getComponentDep().myOffersTabProvider;
        }

        public static void moduleSetupMyOffersTabProvider(boolean isInit) {
            getComponentDep().setupMyOffersTabProvider(isInit);
        }

        public static l8.ComponentModule moduleGetPushMessageProvider() {
            return getComponentDep().pushMessageProvider;
        }

        public static void moduleSetupPushMessageProvider(boolean isInit) {
            getComponentDep().setupPushMessageProvider(isInit);
        }

        public static l8.ComponentModule moduleGetOfferDialogProvider() {
            return getComponentDep().offerDialogProvider;
        }

        public static void moduleSetupOffersDialogProvider(boolean isInit) {
            getComponentDep().setupOffersDialogProvider(isInit);
        }

        public static l8.ComponentModule moduleGetBonusDialogProvider() {
            return getComponentDep().bonusDialogProvider;
        }

        public static void moduleSetupFooterProvider(boolean isInit) {
            getComponentDep().setupFooterProvider(isInit);
        }

        public static void moduleSetupBonusDialogProvider(boolean isInit) {
            getComponentDep().setupBonusDialogProvider(isInit);
        }

        public static l8.ComponentModule moduleGetSlotsActiveSessionProvider() {
            // The slots field's interface type is cast to s4.BaseComponentModule to fit the
            // ComponentModule return type. The net position, inactivity, reality check,
            // fingerprint and passcode getters do the same.
            return (s4.BaseComponentModule) getComponentDep().slotsActiveSessionProvider;
        }

        public static void moduleSetupSlotsActiveSessionProvider(boolean isInit) {
            getComponentDep().setupSlotsActiveSessionProvider(isInit);
        }

        public static l8.ComponentModule moduleGetNetPositionProvider() {
            return (s4.BaseComponentModule) getComponentDep().netPositionProvider;
        }

        public static void moduleSetupNetPositionProvider(boolean isInit) {
            getComponentDep().setupNetPositionProvider(isInit);
        }

        public static l8.ComponentModule moduleGetRoomsProvider() {
            return getComponentDep().roomsProvider;
        }

        public static void moduleSetupRoomsProvider(boolean isInit) {
            getComponentDep().setupRoomsProvider(isInit);
        }

        public static l8.ComponentModule moduleGetIncentiveProvider() {
            return getComponentDep().incentiveProvider;
        }

        public static void moduleSetupIncentiveProvider(boolean isInit) {
            getComponentDep().setupIncentiveProvider(isInit);
        }

        public static l8.ComponentModule moduleGetPrizeDropProvider() {
            return getComponentDep().prizeDropProvider;
        }

        public static l8.ComponentModule moduleGetEnabledFeaturesProvider() {
            return getComponentDep().enabledFeaturesProvider;
        }

        public static void moduleSetupEnabledFeaturesProvider(boolean isInit) {
            getComponentDep().setupEnabledFeaturesProvider(isInit);
        }

        public static void moduleSetupPrizeDropProvider(boolean isInit) {
            getComponentDep().setupPrizeDropProvider(isInit);
        }

        public static void moduleSetupPostInitSessionHeaderProvider(boolean isInit) {
            // Ignores isInit and always calls init on the current session header provider. The
            // POST_INIT entries below behave the same.
            getComponentDep().postInitSessionHeaderProvider();
        }

        public static void moduleSetupPostInitServerTimeProvider(boolean isInit) {
            getComponentDep().postInitServerTimeProvider();
        }

        public static void moduleSetupPostInitPushMessageProvider(boolean isInit) {
            getComponentDep().postInitPushMessageProvider();
        }

        public static void moduleSetupInactivityManager(boolean isInit) {
            getComponentDep().setupInactivityManager(isInit);
        }
        public static l8.ComponentModule moduleGetInactivityManager() {
            return (s4.BaseComponentModule) getComponentDep().inactivityManager;
        }

        public static l8.ComponentModule moduleGetRealityCheckManager() {
            return (s4.BaseComponentModule) getComponentDep().realityCheckManager;
        }
        public static void moduleSetupRealityCheckManager(boolean isInit) {
            getComponentDep().setupRealityCheckManager(isInit);
        }

        public static l8.ComponentModule moduleGetRealityCheckProvider() {
            return (s4.BaseComponentModule) getComponentDep().realityCheckProvider;
        }
        public static void moduleSetupRealityCheckProvider(boolean isInit) {
            getComponentDep().setupRealityCheckProvider(isInit);
        }

        public static l8.ComponentModule moduleGetFingerprintProvider() {
            return (s4.BaseComponentModule) getComponentDep().fingerprintProvider;
        }

        public static void moduleSetupFingerprintProvider(boolean isInit) {
            getComponentDep().setupFingerprintProvider(isInit);
        }

        public static l8.ComponentModule moduleGetPasscodeProvider() {
            return (s4.BaseComponentModule) getComponentDep().passcodeProvider;
        }

        public static void moduleSetupPasscodeProvider(boolean isInit) {
            getComponentDep().setupPasscodeProvider(isInit);
        }

        public static l8.ComponentModule moduleGetPasscodeSetupProvider() {
            return (s4.BaseComponentModule) getComponentDep().passcodeSetupProvider;
        }

        public static void moduleSetupPasscodeSetupProvider(boolean isInit) {
            getComponentDep().setupPasscodeSetupProvider(isInit);
        }

        public static l8.ComponentModule moduleGetOauthProvider() {
            return getComponentDep().oauthProvider;
        }

        public static void moduleSetupOauthProvider(boolean isInit) {
            getComponentDep().setupOauthProvider(isInit);
        }

        public static void moduleSetupHardcodedFeaturesProvider(boolean isInit) {
            getComponentDep().setupHardcodedFeaturesProvider(isInit);
        }
        public static void moduleSetupVersionUpdateProvider(boolean isInit) {
            getComponentDep().setupVersionUpdateProvider(isInit);
        }

        public static l8.ComponentModule moduleGetGameInfoPopupProvider() {
            return getComponentDep().gameInfoPopupProvider;
        }

        public static void moduleSetupGameInfoPopupProvider(boolean isInit) {
            // Calls the setup method that is named GameInfoPopupProvider, which fills
            // gameInfoPopupProvider.
            getComponentDep().GameInfoPopupProvider(isInit);
        }
    }

    public void initLogger(LoggerInterface logger) {
        // Passes the logger to Log's static setter. Nothing here stores or checks it.
        Log.setLogger(logger);
    }

    public boolean isFeatureEnabled(HardcodedFeaturesProvider.ApplicationFeature feature) {
        // Throws NullPointerException if called before HARDCODED_FEATURES_PROVIDER's setup has
        // run. That setup runs fifth in init, and no shutdown clears it afterwards.
        return getHardcodedFeaturesProvider().isFeatureEnabled(feature);
    }

    public void reInitSystem() {
        //get the 'controlByDMC' list then getValues from DMC for auto modules
        for(Modules module : Modules.values()) {
            // First pass refreshes every gated flag before anything is built. For example, if
            // PrizeDropGoService was off at init and is now on, PRIZE_DROP_PROVIDER becomes
            // enabled here and gets built in the next pass.
            if (module.isControlledByDMC) {
                module.enabled = isFeatureEnabled(module.featureId);
            }
        }
        //create any required modules
        for(Modules module : Modules.values()) {
            // The getter runs for every entry, enabled or not. Setup-only entries get a
            // placeholder here, never null, so their setup is not repeated.
            l8.ComponentModule lf_s = module.moduleGet.get();
            if (module.enabled) {
                // Only missing instances are built. An entry that just turned disabled is skipped
                // in both later passes, and any instance it already had stays in its field.
                if (lf_s == null) {
                    module.moduleCallback.setup(false);
                }
            }
        }

        //reinitialise
        for(Modules module : Modules.values()) {
            // The getter runs again so that instances built in the previous pass are the ones
            // reInitialised. For example, after a shutdown FOOTER_PROVIDER is null, pass two
            // builds it, and this pass calls reInitialise on the new object.
            l8.ComponentModule lf_s = module.moduleGet.get();
            if (module.enabled) {
                // Every enabled entry gets reInitialise, including non-nullable ones such as
                // SEARCH_PROVIDER that were shut down but kept. Placeholders do nothing here.
                lf_s.reInitialise();
            }
        }
    }

    public void shutdownSystem() {
        //shutdown
        Modules[] values = Modules.values();
        // Walks from the last constant to the first, so PASSCODE_SETUP_PROVIDER is handled first
        // and the early core entries last.
        for(int i = values.length - 1; i >= 0; i--) {
            Modules module = values[i];
            l8.ComponentModule lf_s = module.moduleGet.get();
            // The && check on enabled comes first, so a disabled entry with a null field is never
            // dereferenced. Placeholders return false and are skipped.
            if (module.enabled && lf_s.isShutdownRequired()) {
                // All shutdown calls happen in this pass while every field is still set. Fields
                // are cleared only in the second pass.
                lf_s.shutdown();
            }
        }

        //destroy
        for(int i = values.length - 1; i >= 0; i--) {
            // Second reverse pass with the same selection rule as the first, so only entries that
            // were just shut down can be cleared.
            Modules module = values[i];
            l8.ComponentModule lf_s = module.moduleGet.get();
            if (module.enabled && lf_s.isShutdownRequired()) {
                // Non-nullable entries, SEARCH_PROVIDER and FREE_SPINS_PROVIDER, keep their
                // shut-down instance. reInitSystem later reuses it instead of building a new one.
                if (module.isNullable) {
                    // Setup with true stores null. For PUSH_MESSAGE_PROVIDER it also puts a new
                    // pushMessageComponent in place.
                    module.moduleCallback.setup(true);
                }
            }
        }
    }

    //endregion

    //region /*-------------------Inner Interfaces-----------------*/
    public interface AnalyticsInterface {
        /**
         * The host implements this interface and the component reaches it through
         * getAnalyticsHandler. The application is passed in for setup.
         */
        void setupAnalytics(Application application);

        /**
         * Interface constants, implicitly public static final. Callers can use them as parameter
         * keys for the tag methods.
         */
        String ANALYTICS_GAME_TOKEN_KEY = "GameToken";
        String ANALYTICS_GAME_NAME_KEY = "GameName";

        void tagEvent(String event);

        void tagEvent(String event, Map<String, String> params);

        /**
         * Third overload of tagEvent, which adds an int id to the event name and parameters.
         */
        void tagEvent(String event, Map<String, String> params, int id);

        void tagScreen(String screen, Map<String, String> params);

        /**
         * Takes a game token with a GameDictionary, unlike the string-map tag methods.
         */
        void tagGame(String gameToken, GameDictionary games);
    }

    public interface ActivityLifeCycleSafeTimers {
        /**
         * Registration pair for OneSecondListener. A caller that registers is expected to pair it
         * with the unregister call on the same listener.
         */
        void registerOneSecondListener(OneSecondListener listener);

        void unregisterOneSecondListener(OneSecondListener listener);
    }

    /**
     * The host implements this interface and init receives it. AppDepComponent calls only some of
     * these members directly, while getOrchestratorInterface exposes the rest.
     */
    public interface OrchestratorInterface {
        ActivityLifeCycleSafeTimers getActivityLifeCycleSafeTimers();

        AlternativeAuthenticationProviderInterface getAlternativeAuthenticationProvider();

        AnalyticsInterface getAnalyticsInterface();

        y4.AppsFlyerProvider getAppsFlyerProvider();

        l8.AuthenticationInterface getAuthenticationProviderInterfaceLimited();

        f5.CasinoHomePageProvider getCasinoHomePageProvider();

        ClientConstantsInterface getClientConstantsProviderInterface();

        CommsLayerInterface getCommsLayerInterface();

        l8.ContentProviderInterface getContentInterface();

        a5.CtaProvider getCtaProvider();

        l8.DialogProviderInterface getDialogProviderInterface();

        p5.DualDropProviderInterface getDualDropProviderInterface();

        DynamicConstantsInterface getDynamicConstantsInterface();

        l8.EnabledFeaturesProviderInterface getEnabledFeaturesProviderInterface();

        l8.ErrorHandlerInterface getErrorHandlerInterface();

        l8.EventBusInterface getEventBus();

        EventCacheInterface getEventCacheInterface();

        EventCachePrefsInterface getEventCachePrefsInterface();

        FavouritePrefsInterface getFavouritePrefsInterface();

        l8.GamePlayManagerInterface getGamePlayManagerInterface();

        n8.GamesDictionaryProvider getGamesDictionaryProvider();

        a6.GooglePayProvider getGooglePayProvider();

        l8.ImageProviderInterface getImageProviderInterface();

        JackpotProviderInterface getJackpotProviderInterface();

        LoggerInterface getLogger();

        MembersConfigurationDictionary getMembersConfiguration();

        MembersServiceManager getMembersServiceManager();

        s6.MyOffersTabFeedProviderInterface getMyOffersTabFeedProviderInterface();

        u6.NavBarProviderInterface getNavBarProviderInterface();

        x6.OfferFeedProviderInterface getOfferFeedProviderInterface();

        RecentlyPlayedGamesProvider getRecentlyPlayedGamesProvider();

        RecentlyPlayedPrefsInterface getRecentlyPlayedPrefsInterface();

        UserAffiliateDataProvider getUserAffiliateDataProvider();

        UserDataProvider getUserDataProvider();

        UserProfileProviderInterface getUserProfileProviderInterface();

        UtilityInterface getUtilityInterface();

        r7.VersionUpdateProviderInterface getVersionUpdateProviderInterface();

        t7.WebSocketProviderInterface getWebSocketProviderInterface();

        g8.WithholdingTaxProviderInterface getWithholdingTaxProviderInterface();

        /**
         * The three boolean queries return the host's state at the moment of the call. Nothing
         * here caches them.
         */
        boolean hasPipelineCompleted();

        boolean isGameLaunchPipelineInProgress();

        boolean isInternalBuild();
    }

    /**
     * Exposed through getDynamicConstantsInterface, which asks the orchestrator for it on each
     * call.
     */
    public interface DynamicConstantsInterface {
        String getApplicationId();

        String getStore();

        String getPushMessageProductCode();

        String getDomainDefault();

        int getProductLoginTypeDefault();

        int getPlatformID();

        boolean isDebug();

        String getEnvironment();

        String getWebProductTarget();

        String getRGTarget();

        String getAppVersionName();

        int getAppVersionCode();

        int getChangelogPollInterval();

        String getDomainMarketDefault();

        String getEnforcedCurrencyCode();

        Locale getEnforcedLocale();

        String getMarket();

        String getAppVariant();

        int getPaymentsEnvironment();

        String getWebSocketHost();

        String getShovelerWebSocketHost();

        /**
         * Takes a position index and reports whether that auth parameter is enabled.
         */
        boolean isAuthParameterEnabled(int pos);

        String getMARSPath();

        /**
         * The default implementation returns null rather than an empty list, so callers must
         * handle null unless the host overrides it.
         */
        default List<String> getSupportedDeepLinks() { return null; }

        boolean isFeatureEnabled(EnabledFeaturesProvider.Feature feature);

        /**
         * Separate from the isFeatureEnabled on HardcodedFeaturesProvider that
         * AppDepComponent.isFeatureEnabled uses, though it takes the same feature type.
         */
        boolean isFeatureEnabled(HardcodedFeaturesProvider.ApplicationFeature feature);

        Set<HardcodedFeaturesProvider.ApplicationFeature> getApplicationFeatures();

        /**
         * Takes the feature set as a single comma-separated string.
         */
        void updateApplicationFeatures(String csv);

        boolean isSlots();
    }

    public interface FavouritePrefsInterface {
        /**
         * Interface constants naming the preferences file and the key inside it.
         */
        String FILENAME = "FavouritesPrefs";
        String FAVOURITES_LIST = "FavouritesList";

        void addGameToFavourites(int id);

        void removeGameFromFavourites(int id);

        /**
         * Returns the favourites as a Deque of game ids.
         */
        Deque<Integer> getFavouritesList();

        boolean isGameInFavouritesList(int id);

        void clearAllFavourites();
    }

    public interface EventCacheInterface {
        /**
         * Takes a reflection Type so stored data can be rebuilt as the caller's type. The flag
         * asks for sorting.
         */
        Object retrieveData(String cacheToken, Type type, boolean shouldSort);

        void postEvents(Object eventsJsonSerializable);

        /**
         * The int varargs range lets callers pass any number of indices, including none.
         */
        void postSpecificEvents(Object eventsJson, int... indexRange);

        void clearAllEvents();

        void removeFromCache(String key);

        boolean hasCategoryGamesContent(String categoryToken);
    }

    public interface EventCachePrefsInterface {
        /**
         * Stores and loads objects by key, and load takes a reflection Type to rebuild the value.
         */
        void persist(String key, Object object);
        Object load(String key, Type type);
    }

    public interface RecentlyPlayedPrefsInterface {
        void removeGameFromRecentlyPlayed(int id);
    }

    public interface UtilityInterface {
        /**
         * Reached through getUtilityInterface, which asks the orchestrator on each call.
         */
        String getDeviceIdentifier();

        void openExternalUrl(String url);

        void openExternalUrl(String url, Activity webView, int backType);

        boolean isNetworkAvailable();

        boolean isPhoneDevice();

        void sendEmailIntent(Context context, String to);

        void sendTelephoneIntent(Context context, String number);

        boolean isIntentAvailable(Intent intent);

        String getUserAgent();

        void restartApp();

        boolean isAppInForeground();
    }

    /**
     * Reached through getClientConstantsInterface. setupMyOffersTabProvider reads
     * supportsOffersGoService from it at setup time.
     */
    public interface ClientConstantsInterface {
        boolean isExternalLink(String link);

        String getCdnUrl();

        String getShovelerWebSocketHost();

        int getPaymentsEnvironment();

        String getFormattedHttpsScheme();

        String getUserAgent();

        String getPerformantDomain();

        String getSessionToken();

        String getCompleteResponsibleGamblingURL();

        boolean supportsRealityChecks();

        /**
         * Read only when MY_OFFERS_TAB_PROVIDER is set up. A later change takes effect after the
         * next shutdown and rebuild.
         */
        boolean supportsOffersGoService();

        String getMembersTabSelected();
        void setMembersTabSelected(String selected);

        boolean getMembersShowBalancePreference();
        void setMembersShowBalancePreference(boolean show);

        boolean supportsWinLossRealityChecks();

        String getBaseResponsibleGamblingURL();

        String getBaseMembersURL(String page);

        String getCompleteMembersURL(String page);

        String getBaseWebProductURL();

        String getCompleteWebProductURL(String page);

        String getWebSocketHost();
        Location getLatLngLocation();
        String getLanguageCultureName();
        String getCurrencyCode();
        String getCountryCode();

        boolean shouldDisplaySimpleInactivityDialog();
        /**
         * Takes a Store enum value to compare against.
         */
        boolean isAPKSource(Store apk);

        /**
         * Returns an AtomicLong, so callers can draw ids through its atomic increment methods.
         */
        AtomicLong getUniqueEventId();

        String getMembersTargetAPI();

        String getMobileTargetAPI();


        String getHelpTargetAPI();

        String getCSPTargetAPI();

        String getCSPAssociationNumber();

        String getMembersAssociationNumber();

        String getMobileAssociationNumber();

        String getHelpAssociationNumber();

        String getBaseHelpURL();

        String getCompleteHelpURL(String page);

        boolean getWebContentsDebuggingEnabled();
    }

    //endregion

}
