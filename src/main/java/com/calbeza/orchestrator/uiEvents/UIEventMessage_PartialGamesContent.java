package com.calbeza.orchestrator.uiEvents;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@v4.a_2(isGeneric = true, isPersistent = true)
@Parcel
public class UIEventMessage_PartialGamesContent<T> extends UIEventMessage<T> {

    public static final String TAG = UIEventMessage_PartialGamesContent.class.getName();

    public UIEventMessage_PartialGamesContent() {
    }

    //T must be of type j8.a_2
    public UIEventMessage_PartialGamesContent(UIEventMessageType uiEventMessage, T dataObject) {
        super(uiEventMessage, dataObject);
    }

    /**
     * Returns -1 with no data object; any type other than j8.a_2 makes the cast throw
     * ClassCastException.
     */
    public Integer getVersion() {
        Integer version = -1;
        j8.a_2 feature = (j8.a_2) getDataObject();
        if (feature != null)
            version = feature.getVersion();

        return version;
    }
}
