/*
 * Wraps a FeaturedPageUpdate command in a UI event message whose type is fixed to
 * FEATURED_PAGE_UPDATE. The command is stored as the message's data object and read back through a
 * typed getter.
 */
package com.calbeza.component.components.featured_page;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_FeaturedPageUpdate<T> extends UIEventMessage<FeaturedPageUpdate> {
    public static final int $stable = 0;

    public UIEventMessage_FeaturedPageUpdate() {}

    public UIEventMessage_FeaturedPageUpdate(FeaturedPageUpdate command) {
        super(UIEventMessageType.FEATURED_PAGE_UPDATE, command);
        // The command is checked for null only after the superclass constructor has already
        // received it.
        Intrinsics.checkNotNullParameter(command, "command");
    }

    public final FeaturedPageUpdate getFeaturedPageUpdateCommand() {
        return getDataObject();
    }
}
