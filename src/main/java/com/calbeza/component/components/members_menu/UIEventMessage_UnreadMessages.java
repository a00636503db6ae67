/*
 * Defines a UI event message whose data object is an UnreadMessagesData. getUnreadMessagesCount
 * turns that data into a plain count and falls back to zero when no data is attached.
 */
package com.calbeza.component.components.members_menu;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public final class UIEventMessage_UnreadMessages<T> extends UIEventMessage<UnreadMessagesData> {
    /**
     * Holds the canonical class name, for use as a tag.
     */
    public static final String TAG = UIEventMessage_UnreadMessages.class.getCanonicalName();
    public static final int $stable = 0;
    public static final Companion Companion = new Companion(null);

    /**
     * Parcelable required, do not use
     */
    public UIEventMessage_UnreadMessages() {
    }

    /**
     * To notify Components.
     */
    public UIEventMessage_UnreadMessages(UIEventMessageType messageType, UnreadMessagesData unreadMessagesData) {
        // Persistent, and posted at once like the other typed constructors.
        super(messageType, unreadMessagesData, false, true, true, false);
    }

    /**
     * Returns the data's count, or 0 when the data object is null. For example, data with count 3
     * gives 3, and a message built by the no-argument constructor with no data gives 0.
     */
    public final int getUnreadMessagesCount() {
        UnreadMessagesData msgData = getDataObject();
        return msgData == null ? 0 : msgData.count;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
