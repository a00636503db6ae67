/*
 * Wraps a PopupInfo (anchor view, horizontal anchor position and text) as the payload of a
 * MEMBERS_MENU_SHOW_INFO_POPUP event, and popupInfo casts that payload back.
 */
package com.calbeza.component.components.members_menu.myoffers_tab

import android.view.View
import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_MyOffersShowPopupInfo : UIEventMessage<Any> {

    constructor(popupInfo: PopupInfo) :
            super(UIEventMessageType.MEMBERS_MENU_SHOW_INFO_POPUP, popupInfo)

    constructor() : super()

    /**
     * The cast expects the message to have been built with a PopupInfo.
     */
    val popupInfo: PopupInfo
        get() = dataObject as PopupInfo

    data class PopupInfo(
        val anchorView: View,
        val anchorPosX: Float,
        val popupInfoText: String
    )
}
