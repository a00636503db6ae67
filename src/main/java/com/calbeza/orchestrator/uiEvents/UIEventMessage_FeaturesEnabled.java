/*
 * Persistent event carrying a FeaturesEnabled data object; getVersion reads that object's version.
 */
package com.calbeza.orchestrator.uiEvents;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;
import com.calbeza.orchestrator.feeds.FeaturesEnabled;

@v4.EventFlags(isPersistent = true)
@Parcel
public class UIEventMessage_FeaturesEnabled<T> extends UIEventMessage<T> {

    public static final String TAG = UIEventMessage_FeaturesEnabled.class.getName();

    public UIEventMessage_FeaturesEnabled() {
    }

    //T must be of type com.calbeza.orchestrator.feeds.FeaturesEnabled
    public UIEventMessage_FeaturesEnabled(UIEventMessageType uiEventType, T dataObject) {
        super(uiEventType, dataObject);
    }

    /**
     * Yields -1 when the data object is null, because the cast accepts null; a non-null object
     * that is not FeaturesEnabled throws ClassCastException at the cast.
     */
    public Integer getVersion() {
        Integer version = -1;
        FeaturesEnabled featuresEnabled = (FeaturesEnabled) getDataObject();
        if (featuresEnabled != null)
            version = featuresEnabled.getVersion();

        return version;
    }
}
