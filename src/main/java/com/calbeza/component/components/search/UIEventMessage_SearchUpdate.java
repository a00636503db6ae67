/*
 * Generic UI event that always carries the SEARCH_UPDATE type and wraps any search payload as its
 * data object.
 */
package com.calbeza.component.components.search;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_SearchUpdate<T> extends UIEventMessage<T> {

    public static final int $stable = 0;

    /**
     * Leaves type and data at the superclass defaults.
     */
    public UIEventMessage_SearchUpdate() {
    }

    public UIEventMessage_SearchUpdate(T dataObject) {
        super(UIEventMessageType.SEARCH_UPDATE, dataObject);
    }
}
