/*
 * Lists the JavaScript targets the app can call in the page, each stored as the source text of an
 * expression. Most values index the nativeAppCallBacks object with a key made of a module name
 * ending in _app, a dot and a handler name. OddsType is the only entry that is a plain property
 * path instead. Keys here are not mirror images of the NativeEvent values, so pairs have to be
 * matched by their text.
 */
package com.calbeza.gen6.ui

/*
    Callbacks available to the app from the web.
 */
enum class NativeCallback(val value: String) {
    /**
     * BetslipHide and BetslipShow use snake_case keys in the betsliploader module.
     * BetslipWebView_BetslipHide and BetslipWebView_BetslipShow below use camelCase keys in that
     * same module, so the two pairs name different handlers.
     */
    BetslipHide("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslip_hide\"]"),
    BetslipShow("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslip_show\"]"),
    BetslipUpdated("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslip_updated\"]"),
    /**
     * EdotBetslipHide and EditBetslipShow use the same handler names as the two entries above and
     * are told apart only by the editbet module part of the key.
     */
    EdotBetslipHide("nativeAppCallBacks[\"ns_editbetmodule_app.betslip_hide\"]"),
    EditBetslipShow("nativeAppCallBacks[\"ns_editbetmodule_app.betslip_show\"]"),
    BetslipPositionFromApp("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslip_positionfromapp\"]"),
    BetslipBuildFromCache("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslip_buildfromcache\"]"),
    RestoreEditBetState("nativeAppCallBacks[\"ns_appconsolemodule_app.restoreEditBetState\"]"),
    OpenCard("nativeAppCallBacks[\"ns_appconsolemodule_app.openCardCallback\"]"),
    RefreshHandler("nativeAppCallBacks[\"ns_appconsolemodule_app.refreshHandler\"]"),
    ReconnectPush("nativeAppCallBacks[\"ns_appconsolemodule_app.reconnectPush\"]"),
    PreloadSubscriptions("nativeAppCallBacks[\"ns_appconsolemodule_app.preloadSubscriptions\"]"),
    PushContext("nativeAppCallBacks[\"ns_appconsolemodule_app.pushContext\"]"),
    PublicSubscribe("nativeAppCallBacks[\"ns_appconsolemodule_app.publicSubscribeCallback\"]"),
    PrivateSubscribe("nativeAppCallBacks[\"ns_appconsolemodule_app.privateSubscribeCallback\"]"),
    /**
     * This value has no nativeAppCallBacks lookup; it is the dotted path
     * Locator.user.setOddsTypeId.
     */
    OddsType("Locator.user.setOddsTypeId"),
    /**
     * The three push-notification entries each key into a different module: matchalertslib,
     * matchalertsmodule and pushnotificationsmodule.
     */
    PushNotificationsSetDeviceId("nativeAppCallBacks[\"ns_matchalertslib_app.set_device_id\"]"),
    PushNotificationsAlertsUpdated("nativeAppCallBacks[\"ns_matchalertsmodule_app.alerts_updated\"]"),
    PushNotificationsPermission("nativeAppCallBacks[\"ns_pushnotificationsmodule_app.permission\"]"),
    /**
     * Both Twilio entries key into the betcall module and differ only in the last part of the key.
     */
    TwilioDisconnected("nativeAppCallBacks[\"ns_betcallmodule_app.disconnected\"]"),
    TwilioConnected("nativeAppCallBacks[\"ns_betcallmodule_app.connected\"]"),
    ShowRealityCheck("nativeAppCallBacks[\"ns_appconsolemodule_app.showRealityCheck\"]"),
    ShowInactivityAlert("nativeAppCallBacks[\"ns_appconsolemodule_app.showInactivityAlert\"]"),
    SetCCRMOfferStatus("nativeAppCallBacks[\"ns_appconsolemodule_app.setCCRMOfferStatus\"]"),
    XPointStatus("nativeAppCallBacks[\"ns_geochecklib_app.xpoint_status\"]"),
    SetPlatformID("nativeAppCallBacks[\"ns_appconsolemodule_app.setPlatformID\"]"),
    AppConsoleModuleWatchedPropertyChanged("nativeAppCallBacks[\"ns_appconsolemodule_app.watchedPropertyChanged\"]"),
    CanPresentInAppMessage("nativeAppCallBacks[\"ns_appconsolemodule_app.canPresentInAppMessage\"]"),
    SetMargin("nativeAppCallBacks[\"ns_appconsolemodule_app.setMargin\"]"),
    /**
     * These six appconsole entries match the BetslipWebView_ group below in action but not in
     * text: the group below keys into betsliploader, and some handler names are reworded, for
     * example betslipBetAdded here against betslipAddBet there.
     */
    BetslipBetAdded("nativeAppCallBacks[\"ns_appconsolemodule_app.betslipBetAdded\"]"),
    BetslipBetRemoved("nativeAppCallBacks[\"ns_appconsolemodule_app.betslipBetRemoved\"]"),
    BetslipRemoveAll("nativeAppCallBacks[\"ns_appconsolemodule_app.betslipRemoveAll\"]"),
    BetslipBetBuilderBetAdded("nativeAppCallBacks[\"ns_appconsolemodule_app.betslipBetBuilderBetAdded\"]"),
    BetslipBetBuilderBetRemoved("nativeAppCallBacks[\"ns_appconsolemodule_app.betslipBetBuilderBetRemoved\"]"),
    BetslipBetBuilderClearTray("nativeAppCallBacks[\"ns_appconsolemodule_app.betslipBetBuilderClearTray\"]"),
    BetslipWebView_BetslipBetAdded("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslipAddBet\"]"),
    BetslipWebView_BetslipBetRemoved("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslipRemoveBet\"]"),
    BetslipWebView_BetslipRemoveAllBets("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslipRemoveAllBets\"]"),
    BetslipWebView_BetslipHide("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslipHide\"]"),
    BetslipWebView_BetslipShow("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslipShow\"]"),
    /**
     * These reuse the videoBetslipSetup and videoBetslipRemove names that NativeEvent gives to the
     * mediaplayercorelib module, but here they sit under betsliploader.
     */
    BetslipWebview_StreamingBetslipSetup("nativeAppCallBacks[\"ns_betsliploadermodule_app.videoBetslipSetup\"]"),
    BetslipWebview_StreamingBetslipRemove("nativeAppCallBacks[\"ns_betsliploadermodule_app.videoBetslipRemove\"]"),
    BetslipWebView_BetslipMinimise("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslipMinimise\"]"),
    BetslipWebView_BetslipBetBuilderBetAdded("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslipAddBetBuilderBet\"]"),
    BetslipWebView_BetslipBetBuilderBetRemoved("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslipRemoveBetBuilderBet\"]"),
    BetslipWebView_BetslipBetBuilderClearTray("nativeAppCallBacks[\"ns_betsliploadermodule_app.betslipBetBuilderClearTray\"]"),
    BetslipSkipConfirm_UpdateValue("nativeAppCallBacks[\"ns_betslipskipconfirmbetmodule_app.updateValue\"]"),
    /**
     * These four key into mediaplayercorelib, while NativeEvent lists events with the same handler
     * names under the betsliploader module.
     */
    StreamingDisableCloseFullscreenButton("nativeAppCallBacks[\"ns_mediaplayercorelib_app.disableCloseFullscreenButton\"]"),
    StreamingEnableCloseFullscreenButton("nativeAppCallBacks[\"ns_mediaplayercorelib_app.enableCloseFullscreenButton\"]"),
    StreamingShowStreamingMarkets("nativeAppCallBacks[\"ns_mediaplayercorelib_app.showStreamingMarkets\"]"),
    StreamingHideStreamingMarkets("nativeAppCallBacks[\"ns_mediaplayercorelib_app.hideStreamingMarkets\"]"),
    InstantGamesLibLaunchGame("nativeAppCallBacks[\"ns_appconsolemodule_app.instantGamesLaunchGame\"]"),
    LoaderResponse("nativeAppCallBacks[\"ns_appconsolemodule_app.loaderResponse\"]"),
    FavouritesUpdate("nativeAppCallBacks[\"ns_favouriteslib_app.favouritesUpdate\"]"),
    NavigationAuthorisationCallback("nativeAppCallBacks[\"ns_navigationauthorisermodule_app.navigationAuthorisationCallback\"]"),
    GeoLocationChanged("nativeAppCallBacks[\"ns_geocodingmodule_app.geoLocationChanged\"]"),
    StatePopupAccepted("nativeAppCallBacks[\"ns_geocodingmodule_app.statePopupAccepted\"]"),
    StatePopupDeclined("nativeAppCallBacks[\"ns_geocodingmodule_app.statePopupDeclined\"]"),
    SiteSearchClassification("nativeAppCallBacks[\"ns_sitesearchmodule_app.setClassificationCallback\"]"),
    MyBetsShareComplete("nativeAppCallBacks[\"ns_mybetsmodule_app.betShareComplete\"]"),
    /**
     * GeoState keys into geoserviceslib, which is a different module from the geochecklib used by
     * XPointStatus.
     */
    GeoState("nativeAppCallBacks[\"ns_geoserviceslib_app.geostate\"]");
}
