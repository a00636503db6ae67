/*
 * A UI event message whose payload is a UserLimitsData or a subtype of it; both constructors
 * simply pass through to UIEventMessage, and @Parcel lets the message travel inside Android
 * parcels.
 */
package com.calbeza.component.components.netherlands;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_UserLimitsData<T extends UserLimitsData> extends UIEventMessage<T> {
    public static final int $stable = 0;
	
	public UIEventMessage_UserLimitsData() {
		super();
	}
	
	/**
	 * create an instance of <code>UIEventMessage_UserLimitsData</code>
	 * @param messageType message type
     * @param data UserLimitsData
	 */
	public UIEventMessage_UserLimitsData(UIEventMessageType messageType, T data) {
		super(messageType, data);
	}
}
