package com.calbeza.component.components.webviews.members

import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

/**
 * The members session expired while the members page was open: the page's result address, if it
 * gave one. Posted when built.
 */
@Parcel
class UIEventMessage_MembersSessionExpired<T> : UIEventMessage<String?> {
    constructor() : super()
    constructor(messageType: UIEventMessageType, url: String?) : super(messageType, url)
}
