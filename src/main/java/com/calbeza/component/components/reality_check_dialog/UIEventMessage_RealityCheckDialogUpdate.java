/*
 * A parcelable UI event message that holds only a message type and no payload of its own.
 */
package com.calbeza.component.components.reality_check_dialog;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_RealityCheckDialogUpdate extends UIEventMessage<Object> {
  public static final int $stable = 0;

  /**
   * The type goes to the superclass first and is checked for null only afterwards.
   */
  public UIEventMessage_RealityCheckDialogUpdate(UIEventMessageType messageType) {
    super(messageType);
    Intrinsics.checkNotNullParameter(messageType, "messageType");
  }

  public UIEventMessage_RealityCheckDialogUpdate() {
  }
}
