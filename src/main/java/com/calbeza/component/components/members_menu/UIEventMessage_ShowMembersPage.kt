/*
 * Builds UI events that ask for a members screen: the URL constructors turn a URL into a
 * MembersData.MembersScreenType with an authentication flag and send it as a
 * MEMBERS_SHOW_CUSTOM_URL payload. The other constructors pass their message type straight to
 * UIEventMessage.
 */
package com.calbeza.component.components.members_menu

import com.calbeza.component.providers.DialogPriorities
import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

@Parcel
class UIEventMessage_ShowMembersPage : UIEventMessage<Any> {

    constructor(membersScreenType: MembersData.MembersScreenType)
    : super(UIEventMessageType.MEMBERS_SHOW_CUSTOM_URL, membersScreenType)

    constructor(messageType: UIEventMessageType) : super(messageType)
    constructor(messageType: UIEventMessageType, dialogPriorities: DialogPriorities) : super(messageType, dialogPriorities)
    /**
     * The single-URL form leaves shouldAuthenticate at its default of false.
     */
    constructor(url : String) :
            super(UIEventMessageType.MEMBERS_SHOW_CUSTOM_URL, createMembersScreenTypeFromUrl(url))
    constructor(url : String, shouldAuthenticate : Boolean) :
            super(UIEventMessageType.MEMBERS_SHOW_CUSTOM_URL, createMembersScreenTypeFromUrl(url, shouldAuthenticate))

    constructor() : super()

    /**
     * Casts whatever dataObject holds, so it suits only messages whose payload is a
     * DialogPriorities.
     */
    val priority: DialogPriorities
        get() = dataObject as DialogPriorities

    companion object {
        private fun createMembersScreenTypeFromUrl(url: String, shouldAuthenticate : Boolean = false) : MembersData.MembersScreenType {
            val screenTypeWithCustomURL = MembersData.getScreenTypeWithCustomURL(url)
            // Sets the flag on the object returned by getScreenTypeWithCustomURL before it becomes
            // the payload.
            screenTypeWithCustomURL.setShouldAuthenticate(shouldAuthenticate)
            return screenTypeWithCustomURL
        }
    }
}
