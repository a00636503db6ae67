/*
 * Wraps a DownloadData as the payload of a UI event message whose type the caller picks, giving
 * typed access to that payload through getDownloadData.
 */
package com.calbeza.component.components.download_provider;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_Download<T> extends UIEventMessage<DownloadData> {

    public static final int $stable = 8;

    private final DownloadData downloadData;

    public UIEventMessage_Download() {
        downloadData = getDataObject();
    }

    public UIEventMessage_Download(UIEventMessageType messageType, DownloadData downloadData) {
        super(messageType, downloadData);
        Intrinsics.checkNotNullParameter(messageType, "messageType");

        // The field is filled from getDataObject() after super(...) has run rather than from the
        // argument, so it holds whatever the base class reports as its data.
        this.downloadData = getDataObject();

    }

    public final DownloadData getDownloadData() {
        return downloadData;
    }

}
