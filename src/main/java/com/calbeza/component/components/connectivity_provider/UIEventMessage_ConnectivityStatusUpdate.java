/*
 * UI event for connectivity changes, with a caller-chosen type and no data. It passes null and
 * true to the three-argument UIEventMessage constructor, and its null check on messageType runs
 * only after that call.
 */
package com.calbeza.component.components.connectivity_provider;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_ConnectivityStatusUpdate extends UIEventMessage<Object> {

	public static final int $stable = 0;

	public UIEventMessage_ConnectivityStatusUpdate() {
	}

	public UIEventMessage_ConnectivityStatusUpdate(UIEventMessageType messageType) {
		super(messageType, null, true);
		Intrinsics.checkNotNullParameter(messageType, "messageType");
	}
}
