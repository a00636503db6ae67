/*
 * Persistent event carrying a GamesHomePage data object; getVersion returns that object's version,
 * or -1 as a fallback.
 */
package com.calbeza.orchestrator.uiEvents;

import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;
import com.calbeza.orchestrator.feeds.GamesHomePage;

@v4.EventFlags(isPersistent = true)
@Parcel
public class UIEventMessage_GamesHomePageContent<T> extends UIEventMessage<T> {

    public static final String TAG = UIEventMessage_GamesHomePageContent.class.getName();

    public UIEventMessage_GamesHomePageContent() {
    }

    //T must be of type com.calbeza.orchestrator.feeds.GamesHomePage
    public UIEventMessage_GamesHomePageContent(UIEventMessageType uiEventType, T dataObject) {
        super(uiEventType, dataObject);
    }

    /**
     * A message built with a null dataObject gives -1; a non-null object of another type throws
     * ClassCastException at the cast before any version is read.
     */
    public Integer getVersion() {
        Integer version = -1;
        GamesHomePage gamesHomePageContent = (GamesHomePage) getDataObject();
        if (gamesHomePageContent != null)
            version = gamesHomePageContent.getVersion();

        return version;
    }
}
