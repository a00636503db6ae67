/*
 * A WebView fragment event with no payload of its own, whose message type is chosen by the caller.
 */
package com.calbeza.component.components.webviews.uiEvents;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_WebViewFragment extends UIEventMessage<Object> {

    public UIEventMessage_WebViewFragment() {
    }

    public UIEventMessage_WebViewFragment(UIEventMessageType type) {
        super(type);
    }
}
