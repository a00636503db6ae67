/*
 * Wraps a UI event message whose data object must be a Bundle of account-limits feed data; the
 * getter hands that Bundle to fromBundle and casts the result.
 */
package com.calbeza.component.components.account_limits

import android.os.Bundle
import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_AccountLimitsPollData : UIEventMessage<Any> {

    constructor()
    constructor(messageType: UIEventMessageType, dataObject: Bundle)
          : super(messageType, dataObject)

    val accountLimitsPollFeedData: AccountLimitsPollFeedData
        get() = com.calbeza.component.feeds.a_2.fromBundle(dataObject as Bundle) as AccountLimitsPollFeedData
}
