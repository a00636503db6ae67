/*
 * Names the messages the page can send to the app, and each entry holds the exact string the page
 * uses. Most strings are a module name ending in _app, a dot and an event name, while a few are
 * bare words. A JsMessageBridge is built with one entry and hands that entry to
 * BaseWebView.invokeNativeMessage, together with each posted message and its UTF-8 bytes. The
 * companion is built from a map that associateBy makes from each entry's value to the entry.
 */
package com.calbeza.gen6.ui

import com.calbeza.gen6.util.ByCodeMap

/*
    Events that can be heard from the app.
 */
enum class NativeEvent(val value: String){
    Console("ns_appconsolemodule_app.console"),
    ReportJSError("ns_appconsolemodule_app.reportJSError"),
    /**
     * Members, Extra, Gaming, SingleAccount and PageBlocked are bare lowercase words with no
     * module prefix, as are SportsConfig, WebsiteConfig, Braze and InAppMessages.
     * CallbackRegistration is also bare but is camelCase.
     */
    Members("members"),
    Extra("extra"),
    Gaming("gaming"),
    SingleAccount("singleaccount"),
    PageBlocked("pageblocked"),
    /**
     * Several entries end in navigateToSports, under the freegamespod, sitesearch,
     * classificationribbon and appconsole modules, and only the module part keeps their map keys
     * apart.
     */
    PodNavigateToFantasySports("ns_freegamespodmodule_app.navigateToSports"),
    SportsConfig("sportsconfig"),
    WebsiteConfig("websiteconfig"),
    SupportsPopularClassification("ns_classificationribbonmodule_app.supportsPopularClassification"),
    CallbackRegistration("callbackRegistration"),
    /**
     * The six push entries pair subscribe, unsubscribe and send for public and private.
     * NativeCallback.PublicSubscribe and PrivateSubscribe key into the same appconsole module.
     */
    PublicPushSubscribe("ns_appconsolemodule_app.public_subscribe"),
    PublicPushUnsubscribe("ns_appconsolemodule_app.public_unsubscribe"),
    PublicPushSend("ns_appconsolemodule_app.public_send"),
    PrivatePushSubscribe("ns_appconsolemodule_app.private_subscribe"),
    PrivatePushUnsubscribe("ns_appconsolemodule_app.private_unsubscribe"),
    PrivatePushSend("ns_appconsolemodule_app.private_send"),
    /**
     * The pull pair uses pull_cancelsubscribe, so the map has no pull_unsubscribe key to match the
     * push wording.
     */
    PullDataProcessorSubscribe("ns_appconsolemodule_app.pull_subscribe"),
    PullDataProcessorCancelSubscribe("ns_appconsolemodule_app.pull_cancelsubscribe"),
    PageRenderEnd("ns_appconsolemodule_app.pagerender_end"),
    PageRenderPreLoad("ns_appconsolemodule_app.pagerender_preload"),
    /**
     * This uses the snake_case key betslip_position. The camelCase betslipPosition at
     * BetslipWebView_BetslipPosition is a separate key in the same module.
     */
    BetslipPosition("ns_betsliploadermodule_app.betslip_position"),
    /**
     * This value is the same text as the key inside NativeCallback.PushNotificationsAlertsUpdated,
     * so both directions share one name.
     */
    MatchAlertsUpdated("ns_matchalertsmodule_app.alerts_updated"),
    MatchAlertsRetrieveSubscriptions("ns_matchalertsmodule_app.retrieve_subscriptions"),
    MatchAlertsDisplayNotificationsDisabled("ns_pushnotificationsmodule_app.display_notifications_disabled"),
    MatchAlertsDisplayNotificationsSelfExcluded("ns_pushnotificationsmodule_app.display_notifications_self_excluded"),
    MatchAlertsAskForPermission("ns_pushnotificationsmodule_app.ask_for_permission"),
    /**
     * These four activitylimit events share handler wording with NativeCallback.ShowRealityCheck
     * and ShowInactivityAlert, which are keyed under appconsole instead.
     */
    ActivityLimitRemainLoggedIn("ns_activitylimitmodule_app.realityCheckRemainLoggedIn"),
    ActivityLimitLoggedOut("ns_activitylimitmodule_app.realityCheckLoggedOut"),
    InactivityAlertRemainLoggedIn("ns_activitylimitmodule_app.inactivityAlertRemainLoggedIn"),
    InactivityAlertLoggedOut("ns_activitylimitmodule_app.inactivityAlertLoggedOut"),
    SessionExpired("ns_appconsolemodule_app.sessionExpired"),
    OpenExternalCard("ns_appconsolemodule_app.openExternalCard"),
    LaunchLogin("ns_loginlib_app.launchLogin"),
    LaunchQuickDeposit("ns_appconsolemodule_app.launchQuickDeposit"),
    NavigateToInplayTab("ns_appconsolemodule_app.navigateToInplayTab"),
    NavigateToCasinoTab("ns_appconsolemodule_app.navigateToCasinoTab"),
    LastLoginAvailable("ns_appconsolemodule_app.lastLoginAvailable"),
    SiteSearchIsSchemeSupported("ns_sitesearchmodule_app.isSchemeSupported"),
    DisplayStateChangedPopup("ns_geocodingmodule_app.displayStateChangedPopup"),
    LogoutAndDomainRedirect("ns_geocodingmodule_app.logoutAndDomainRedirect"),
    LogoutAndDomainRedirectMembers("ns_pushmessagelib_app.logoutAndDomainRedirectMembers"),
    SiteSearchNavigateToSports("ns_sitesearchmodule_app.navigateToSports"),
    EditBetsPosition("ns_editbetmodule_app.editbet_position"),
    EditBetsState("ns_editbetmodule_app.editbet_cache_state"),
    Cheese("ns_appconsolemodule_app.cheese"),
    BetCallToggleSpeaker("ns_betcallmodule_app.toggleSpeaker"),
    BetCallIsSpeakerOn("ns_betcallmodule_app.isSpeakerOn"),
    BetCallCall("ns_betcallmodule_app.call"),
    BetCallEndCall("ns_betcallmodule_app.endCall"),
    InPlayFixtureNotFound("ns_inplayeventviewmodule_app.inplayFixtureNotFound"),
    NavigateFromHomeToInplay("ns_homepageinplaymodule_app.navigateFromHomeToInplay"),
    ClassificationRibbonNavigateToSports("ns_classificationribbonmodule_app.navigateToSports"),
    NavigateToSports("ns_appconsolemodule_app.navigateToSports"),
    NavigateWithinSports("ns_appconsolemodule_app.navigateWithinSports"),
    SpecialEventsNavigateToInPlay("ns_specialeventsmodule_app.navigateToInplay"),
    SpecialEventsNavigationToSports("ns_specialeventsmodule_app.navigateToSportsSplash"),
    NavigateToSportsSplash("ns_promobannerslhsmodule_app.navigateToSportsSplash"),
    SwitchToLottoSplash("ns_lottohomepagepodmodule_app.switchToLottoSplash"),
    BalanceChanged("ns_appconsolemodule_app.balanceChanged"),
    BettingBannerAvailable("ns_bettingbannersmodule_app.bettingbanneravailable"),
    FeatureFixturePodAvailableIPPG("ns_stylingfeaturedfixturemodule_app.featurefixturepodavailableippg"),
    FeatureFixturePodAvailableHomePage("ns_featuredfixturehomemodule_app.featurefixturepodavailablehomepage"),
    RenderMembersActivityAlert("ns_activitylimitmodule_app.renderMembersActivityAlert"),
    RenderMembersNotification("ns_webconsolelib_app.renderMembersNotification"),
    InPlayLauncherLateralSwitcherSupported("ns_homepageinplaymodule_app.inPlayLauncherLateralSwitcherSupported"),
    AppConsoleModuleSetProperty("ns_appconsolemodule_app.setProperty"),
    AppConsoleModuleWatchProperty("ns_appconsolemodule_app.watchProperty"),
    /**
     * These appconsole values are worded differently from their NativeCallback counterparts. For
     * example, BetslipAddBet here is betslipAddBet but NativeCallback.BetslipBetAdded is
     * betslipBetAdded, and BetslipBetBuilderBetAdded here holds betslipBetBuilderAddBet, so copy
     * values rather than entry names.
     */
    BetslipAddBet("ns_appconsolemodule_app.betslipAddBet"),
    BetslipRemoveBet("ns_appconsolemodule_app.betslipRemoveBet"),
    BetslipRemoveAllBets("ns_appconsolemodule_app.betslipRemoveAllBets"),
    BetslipShow("ns_appconsolemodule_app.betslipShow"),
    BetslipHide("ns_appconsolemodule_app.betslipHide"),
    BetslipBetBuilderBetAdded("ns_appconsolemodule_app.betslipBetBuilderAddBet"),
    BetslipBetBuilderBetRemoved("ns_appconsolemodule_app.betslipBetBuilderRemoveBet"),
    BetslipBetBuilderClearTray("ns_appconsolemodule_app.betslipBetBuilderClearTray"),
    /**
     * These key into betsliploader, except BetslipPropertiesChanged, which uses betslipcorelib.
     * Their wording is swapped against NativeCallback too, for example betslipBetAdded here
     * against betslipAddBet there.
     */
    BetslipWebView_BetslipPosition("ns_betsliploadermodule_app.betslipPosition"),
    BetslipWebView_BetslipSlipPosition("ns_betsliploadermodule_app.betslipSlipPosition"),
    BetslipWebView_BetslipBetAdded("ns_betsliploadermodule_app.betslipBetAdded"),
    BetslipWebView_BetslipBetRemoved("ns_betsliploadermodule_app.betslipBetRemoved"),
    BetslipWebView_BetslipState("ns_betsliploadermodule_app.betslipState"),
    BetslipWebView_BetslipPropertiesChanged("ns_betslipcorelib_app.betslipPropertiesChanged"),
    BetslipWebView_BetslipBetBuilderBetAdded("ns_betsliploadermodule_app.betslipBetBuilderBetAdded"),
    BetslipWebView_BetslipBetBuilderBetRemoved("ns_betsliploadermodule_app.betslipBetBuilderBetRemoved"),
    /**
     * This value is the same text as NativeCallback.BetslipWebView_BetslipBetBuilderClearTray's
     * key, just as BetslipBetBuilderClearTray matches NativeCallback's appconsole entry.
     */
    BetslipWebView_BetslipBetBuilderClearTray("ns_betsliploadermodule_app.betslipBetBuilderClearTray"),
    BetslipSkipConfirm_ValueChanged("ns_betslipskipconfirmbetmodule_app.valueChanged"),
    SupportsInPlayFavourites("ns_favouriteslib_app.supportsInPlayFavourites"),
    FavouritesChanged("ns_favouriteslib_app.favouritesChanged"),
    SortOrderChanged("ns_overviewstatsmodule_app.sortOrderChanged"),
    ExtraNativeScoreboards("ns_standalonescoreboardlib_app.extraNativeScoreboards"),
    SupportsGeoComplyStateManager("ns_geocomplynativemodule_app.supportsGeoComplyStateManager"),
    AppConsoleModuleHaptic("ns_appconsolemodule_app.haptic"),
    ShareReferralCode("ns_promobannerslhsmodule_app.shareReferralCode"),
    BetBuilderBannerNoHeaderCardType("ns_betbuilderbannerpodmodule_app.noHeaderCardType"),
    BetBuilderPlusHeaderConfig("ns_betbuilderplusmodule_app.headerConfig"),
    /**
     * videoBetslipSetup and videoBetslipRemove reappear in NativeCallback under betsliploader as
     * the two BetslipWebview_Streaming entries.
     */
    MediaPlayerCoreLibVideoBetLaunch("ns_mediaplayercorelib_app.videoBetLaunch"),
    MediaPlayerCoreLibVideoBetslipRemove("ns_mediaplayercorelib_app.videoBetslipRemove"),
    MediaPlayerCoreLibVideoBetFullScreenViewerSupported("ns_mediaplayercorelib_app.videoBetFullScreenViewerSupported"),
    MediaPlayerCoreLibVideoBetslipSetup("ns_mediaplayercorelib_app.videoBetslipSetup"),
    /**
     * These four share handler names with NativeCallback's Streaming entries, but sit under
     * betsliploader here and under mediaplayercorelib there.
     */
    BetslipWebView_DisableCloseFullscreenButton("ns_betsliploadermodule_app.disableCloseFullscreenButton"),
    BetslipWebView_EnableCloseFullscreenButton("ns_betsliploadermodule_app.enableCloseFullscreenButton"),
    BetslipWebView_ShowStreamingMarkets("ns_betsliploadermodule_app.showStreamingMarkets"),
    BetslipWebView_HideStreamingMarkets("ns_betsliploadermodule_app.hideStreamingMarkets"),
    /**
     * This and AppConsoleUpdateClassificationContext share one event name under navlib and
     * appconsole, so they are two separate map keys.
     */
    UpdateClassificationContext("ns_navlib_app.updateClassificationContext"),
    AppConsoleUpdateClassificationContext("ns_appconsolemodule_app.updateClassificationContext"),
    NavigationAuthorisationFailed("ns_navigationauthorisermodule_app.navigationAuthorisationFailed"),
    ClassificationRibbonNavigateToSearch("ns_classificationribbonmodule_app.navigateToSearch"),
    /**
     * Both shareBet entries use one event name under betslipuilib and mybets, while
     * NativeCallback.MyBetsShareComplete keys under mybets.
     */
    ShareBetReceipt("ns_betslipuilib_app.shareBet"),
    MyBets_ShareBet("ns_mybetsmodule_app.shareBet"),
    TeamKitsConfig("ns_teamkitsmodule_app.setTeamKitsConfig"),
    SetCouponHeaderConfig("ns_stylingprematchheaderlib_app.setCouponHeaderConfig"),
    PreloadHeaderImage("ns_stylingprematchheaderlib_app.preloadHeaderImage"),
    SetSplashHeaderImage("ns_appconsolemodule_app.setSplashHeaderImage"),
    /**
     * This is the only prefix in the list that ends in _util rather than _app.
     */
    SupportsClipboardWrite("ns_clipboardlib_util.supportsClipboardWrite"),
    /**
     * The event name starts with a capital I, and String map keys compare by exact case, so that
     * casing must be kept.
     */
    ThreatMatrixInitiateProfiling("ns_openaccountlib_app.InitiateProfiling"),
    CounterLoggerLog("ns_appconsolemodule_app.logCounters"),
    CounterLoggerLogStats("ns_appconsolemodule_app.logCounterStats"),
    CounterLoggerLogJSON("ns_appconsolemodule_app.logCounterJSON"),
    CounterLoggerLogFullJSON("ns_appconsolemodule_app.logCounterFullJSON"),
    LaunchEmbeddedGame("ns_appconsolemodule_app.launchEmbeddedGame"),
    /**
     * A request the page has the app make for it; the answer goes back through
     * NativeCallback.LoaderResponse.
     */
    Loader("ns_appconsolemodule_app.loader"),
    Braze("braze"),
    InAppMessages("inappmessages"),
    PresentInAppMessageResult("ns_appconsolemodule_app.presentInAppMessageResult"),
    DidFinishPriorityMessageDisplay("ns_appconsolemodule_app.didFinishPriorityMessageDisplay"),
    /**
     * Entry order sets values() order, which associateBy follows. If a later entry repeated an
     * earlier value, it would replace the earlier one in the map.
     */
    WillDisplayPriorityMessage("ns_appconsolemodule_app.willDisplayPriorityMessage");

    // Looks up an event by its string value.
    companion object : ByCodeMap<String, NativeEvent>(values().associateBy { it.value })
}
