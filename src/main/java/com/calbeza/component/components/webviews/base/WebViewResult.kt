package com.calbeza.component.components.webviews.base

/**
 * How a web page asked its web view to finish; carried by name in UIEventMessage_FinishWebView.
 */
enum class WebViewResult {
    REDIRECT_TO_MEMBERS,
    CASINO_OFFERS_CLOSE,
    IFRAME_COMPLETE,
    REDIRECTING_TO_HELP,
    MEMBERSCLOSE,
    MEMBERSCLOSE_FOR_REAUTHENTICATION,
    GEOLOCATION_STATE_UPDATED_TO_NOT_VALID,
}
