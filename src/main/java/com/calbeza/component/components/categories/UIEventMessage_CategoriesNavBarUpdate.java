/*
 * UI event saying the categories navigation bar changed. The data constructor always tags it
 * CATEGORIES_NAVBAR_UPDATE and passes a payload of any type unchanged to UIEventMessage.
 */
package com.calbeza.component.components.categories;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_CategoriesNavBarUpdate<T> extends UIEventMessage<T> {

    public static final int $stable = 0;

    public UIEventMessage_CategoriesNavBarUpdate() {
    }

    public UIEventMessage_CategoriesNavBarUpdate(T data) {
        super(UIEventMessageType.CATEGORIES_NAVBAR_UPDATE, data);
    }
}
