/*
 * UI event announcing a currency format change; it carries no data, only a type the caller
 * chooses. The single-argument base constructor receives messageType before the null check here
 * runs.
 */
package com.calbeza.component.components.currency_formatter;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_CurrencyFormatUpdated extends UIEventMessage<Object> {

    public static final int $stable = 0;

    public UIEventMessage_CurrencyFormatUpdated() {
    }

    public UIEventMessage_CurrencyFormatUpdated(UIEventMessageType messageType) {
        super(messageType);
        Intrinsics.checkNotNullParameter(messageType, "messageType");
    }
}
