package com.calbeza.orchestrator.uiEvents;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@v4.EventFlags(isGeneric = true, isPersistent = true)
@Parcel
public class UIEventMessage_PartialGamesContent<T> extends UIEventMessage<T> {

    public static final String TAG = UIEventMessage_PartialGamesContent.class.getName();

    public UIEventMessage_PartialGamesContent() {
    }

    //T must be of type j8.BaseData
    public UIEventMessage_PartialGamesContent(UIEventMessageType uiEventMessage, T dataObject) {
        super(uiEventMessage, dataObject);
    }

    /**
     * Returns -1 with no data object; any type other than j8.BaseData makes the cast throw
     * ClassCastException.
     */
    public Integer getVersion() {
        Integer version = -1;
        j8.BaseData feature = (j8.BaseData) getDataObject();
        if (feature != null)
            version = feature.getVersion();

        return version;
    }
}
