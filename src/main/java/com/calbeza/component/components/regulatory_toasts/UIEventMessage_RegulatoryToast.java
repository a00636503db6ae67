/*
 * A parcelable UI event message built from a message type and, optionally, a Bundle payload, which
 * can be one made by RegulatoryToastModel.createBundle.
 */
package com.calbeza.component.components.regulatory_toasts;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_RegulatoryToast extends UIEventMessage<Object> {
  public static final int $stable = 0;

  /**
   * Both arguments are passed to the superclass first and checked for null only afterwards; this
   * constructor requires a non-null bundle.
   */
  public UIEventMessage_RegulatoryToast(UIEventMessageType messageType, Bundle data) {
    super(messageType, data);
    Intrinsics.checkNotNullParameter(messageType, "messageType");
    Intrinsics.checkNotNullParameter(data, "data");
  }

  public UIEventMessage_RegulatoryToast() {
  }

  public UIEventMessage_RegulatoryToast(UIEventMessageType messageType) {
    super(messageType);
    Intrinsics.checkNotNullParameter(messageType, "messageType");
  }
}
