package com.calbeza.component.uiEvents

import com.calbeza.notabene.Parcel

/**
 * Asks for a page (help, responsible gambling) to open in the in-app browser; posted when built.
 */
@Parcel
class UIEventMessage_InAppBrowserUrl : UIEventMessage<String> {
    constructor() : super()
    constructor(url: String) : super(UIEventMessageType.IN_APP_BROWSER_URL, url)
}
