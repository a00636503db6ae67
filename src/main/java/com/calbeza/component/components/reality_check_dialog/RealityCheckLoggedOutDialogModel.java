/*
 * Builds and shows a logged-out message dialog, with all work in the Companion. show calls
 * createModel, which asks StackingDialogModel's companion for a builder keyed by UUID. createModel
 * then sets the title, a message from getLoggedOutText, a close button and the simple-dialog event
 * type. getLoggedOutText reads a string resource through the application context taken from
 * AppDepComponent and formats the timeout into it.
 */
package com.calbeza.component.components.reality_check_dialog;

import com.calbeza.component.R;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.calbeza.component.AppDepComponent;
import com.calbeza.component.providers.StackingDialogModel;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.component.uiEvents.UIEventMessage_DisplayDialog;
import com.calbeza.notabene.Parcel;

import java.util.Arrays;

import l8.DialogModel;

import kotlin.jvm.internal.DefaultConstructorMarker;


@Parcel
public final class RealityCheckLoggedOutDialogModel extends StackingDialogModel {
  public static final int $stable = 0;

  public static final RealityCheckLoggedOutDialogModel.Companion Companion = new RealityCheckLoggedOutDialogModel.Companion((DefaultConstructorMarker)null);

  /**
   * This is the canonical class name, so every model built here carries the same identifier.
   */
  private static final String UUID = RealityCheckLoggedOutDialogModel.class.getCanonicalName();

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }

    /**
     * Looked up on each call, so it returns whatever context the dependency component holds at
     * that moment.
     */
    private final Context getContext() {
      return AppDepComponent.getComponentDep().getAppContext();
    }

    public final DialogModel createModel(String timeoutMinutes) {
      Intrinsics.checkNotNullParameter(timeoutMinutes, "timeoutMinutes");
      StackingDialogModel.Companion stackingCompanion = StackingDialogModel.Companion;
      String uuid = RealityCheckLoggedOutDialogModel.UUID;
      Intrinsics.checkNotNullExpressionValue(uuid, "UUID");
      return stackingCompanion.create(uuid).withTitle(R.string.reality_check).withMessage(this.getLoggedOutText(timeoutMinutes)).withButtonPositive(R.string.rc_close).withEventType(UIEventMessageType.SHOW_SIMPLE_DIALOG);
    }

    public final String getLoggedOutText(String timeoutMinutes) {
      Intrinsics.checkNotNullParameter(timeoutMinutes, "timeoutMinutes");
      String template = this.getContext().getString(R.string.rc_you_are_now_logged_out_of_your_account);
      Intrinsics.checkNotNullExpressionValue(template, "context.getString(R.stri…gged_out_of_your_account)");
      // The timeout is the single format argument: for a template with one %s and timeoutMinutes
      // "15", the %s becomes "15". The checks above throw on a null timeout before any lookup
      // happens.
      String text = String.format(template, Arrays.copyOf(new Object[]{timeoutMinutes}, 1));
      Intrinsics.checkNotNullExpressionValue(text, "format(format, *args)");
      return text;
    }

    /**
     * Wraps the model from createModel in a display-dialog message of the simple-dialog type.
     */
    public final void show(String timeoutMinutes) {
      Intrinsics.checkNotNullParameter(timeoutMinutes, "timeoutMinutes");
      new UIEventMessage_DisplayDialog(UIEventMessageType.SHOW_SIMPLE_DIALOG, this.createModel(timeoutMinutes));
    }
  }
}
