/*
 * Carries a members-menu tabs UI event with only its message type and no data of its own.
 */
package com.calbeza.component.components.members_menu;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_MembersMenuTabs extends UIEventMessage<Object> {
	public UIEventMessage_MembersMenuTabs() {
	}
	
	public UIEventMessage_MembersMenuTabs(UIEventMessageType messageType) {
		super(messageType);
		Intrinsics.checkNotNullParameter(messageType, "messageType");
	}
}
