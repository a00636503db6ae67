/*
 * Defines a data-less UI event message that signals the My Offers tab to refresh.
 */
package com.calbeza.component.components.members_menu.myoffers_tab;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_MyOffersTabFeedUpdated extends UIEventMessage<Object> {
    public static final int $stable = 0;

    /**
     * Parcelable required, do not use
     */
    public UIEventMessage_MyOffersTabFeedUpdated() {
    }

    /**
     * To notify MyOffersTab to update data.
     */
    public UIEventMessage_MyOffersTabFeedUpdated(UIEventMessageType messageType) {
        // Only the message type is set, so receivers get no payload.
        super(messageType);
    }
}
