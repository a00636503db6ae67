/*
 * Persistent event whose data object is an e_2; getCoreContent casts the data object to it and
 * getVersion reads its version.
 */
package com.calbeza.orchestrator.uiEvents;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import j8.e_2;

@v4.EventFlags(isPersistent = true)
@Parcel
public class UIEventMessage_CoreContent<T> extends UIEventMessage<T> {

    public static final String TAG = UIEventMessage_CoreContent.class.getName();

    public UIEventMessage_CoreContent() {
    }

    //T must be of type j8.e_2
    public UIEventMessage_CoreContent(UIEventMessageType uiEventType, T dataObject) {
        super(uiEventType, dataObject);
    }

    public e_2 getCoreContent() {
        return (e_2) getDataObject();
    }

    /**
     * Returns -1 when there is no data object; a non-null data object of another type makes the
     * cast throw ClassCastException.
     */
    public Integer getVersion() {
        Integer version = -1;
        e_2 coreContent = (e_2) getDataObject();
        if (coreContent != null)
            version = coreContent.getVersion();

        return version;
    }
}
