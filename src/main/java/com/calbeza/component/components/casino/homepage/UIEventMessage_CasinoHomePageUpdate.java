/*
 * Wraps a CasinoHomePageUpdate command in a UI event message tagged CASINO_HOME_PAGE_UPDATE.
 * getCommand hands the same object back by reading the base class's data object.
 */
package com.calbeza.component.components.casino.homepage;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_CasinoHomePageUpdate<T> extends UIEventMessage<CasinoHomePageUpdate> {
    public static final int $stable = 0;

    public UIEventMessage_CasinoHomePageUpdate() {
    }

    public UIEventMessage_CasinoHomePageUpdate(CasinoHomePageUpdate command) {
        super(UIEventMessageType.CASINO_HOME_PAGE_UPDATE, command);
        // The null check runs after super has already received the command, so a null command
        // throws only once the base constructor has finished.
        Intrinsics.checkNotNullParameter(command, "command");
    }

    public final CasinoHomePageUpdate getCommand() {
        return getDataObject();
    }
}
