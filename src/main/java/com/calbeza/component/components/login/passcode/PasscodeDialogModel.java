/*
 * Carries the header and button texts for the passcode login dialog, and maps the number of
 * remaining attempts to the matching error string resource. Fields start empty and are filled from
 * string resources by init, which reads them through the application context from AppDepComponent.
 * Companion.createModel builds an instance, calls init, sets the class's canonical name as its
 * UUID and marks the model to be dismissed on logout. show wraps that model in a
 * passcode-dialog-show display event, and the setters let callers replace any text after init.
 */
package com.calbeza.component.components.login.passcode;

import com.calbeza.component.R;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.calbeza.component.AppDepComponent;
import com.calbeza.component.providers.StackingDialogModel;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.component.uiEvents.UIEventMessage_DisplayDialog;
import com.calbeza.notabene.Parcel;

import l8.DialogModel;

import kotlin.jvm.internal.DefaultConstructorMarker;


@Parcel
public final class PasscodeDialogModel extends StackingDialogModel {
	
	private String buttonCancelText;
	private String buttonForgotPasscodeText;
	
	private String headerText;
	
	public static final Companion Companion = new Companion(null);
	private static final String UUID;
	
	public PasscodeDialogModel() {
		this.headerText = "";
		this.buttonCancelText = "";
		this.buttonForgotPasscodeText = "";
	}
	
	static {
		String canonicalName = PasscodeDialogModel.class.getCanonicalName();
		UUID = canonicalName == null ? "" : canonicalName;
	}
	
	private final Context getContext() {
		return AppDepComponent.getComponentDep().getAppContext();
	}
	
	/**
	 * Returns a string resource id, not text. A count of 1 gives the one-attempt-left message and
	 * 2 gives the two-attempts-left message. Every other value, including 0, 3 or a negative
	 * count, gives the plain incorrect-passcode message.
	 */
	public final int getAttemptsLabelText(int attemptsLeft) {
		return attemptsLeft != 1 ? attemptsLeft != 2 ? R.string.incorrect_passcode : R.string.incorrect_passcode_2_attempts_left : R.string.incorrect_passcode_1_attempt_left;
	}
	
	public final String getButtonCancelText() {
		return this.buttonCancelText;
	}
	
	public final String getButtonForgotPasscodeText() {
		return this.buttonForgotPasscodeText;
	}
	
	public final String getHeaderText() {
		return this.headerText;
	}
	
	/**
	 * Sets all three texts from resources. createModel calls this before tagging the model, so a
	 * model built there never shows the initial empty strings.
	 */
	public final void init() {
		String header = getContext().getString(R.string.log_in_using_your_4_digit_passcode);
		Intrinsics.checkNotNullExpressionValue(header, "context.getString(R.stri…ng_your_4_digit_passcode)");
		this.headerText = header;
		String cancel = getContext().getString(R.string.auth_cancel);
		Intrinsics.checkNotNullExpressionValue(cancel, "context.getString(R.string.auth_cancel)");
		this.buttonCancelText = cancel;
		String forgotten = getContext().getString(R.string.forgotten);
		Intrinsics.checkNotNullExpressionValue(forgotten, "context.getString(R.string.forgotten)");
		this.buttonForgotPasscodeText = forgotten;
	}
	
	public final void setButtonCancelText(String buttonCancelText) {
		Intrinsics.checkNotNullParameter(buttonCancelText, "<set-?>");
		this.buttonCancelText = buttonCancelText;
	}
	
	public final void setButtonForgotPasscodeText(String buttonForgotPasscodeText) {
		Intrinsics.checkNotNullParameter(buttonForgotPasscodeText, "<set-?>");
		this.buttonForgotPasscodeText = buttonForgotPasscodeText;
	}
	
	public final void setHeaderText(String headerText) {
		Intrinsics.checkNotNullParameter(headerText, "<set-?>");
		this.headerText = headerText;
	}
	
	public static final class Companion {
		
		private Companion() {
		}
		
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
		
		public final DialogModel createModel() {
			PasscodeDialogModel passcodeDialogModel = new PasscodeDialogModel();
			passcodeDialogModel.init();
			// Same tagging as the other login dialogs: the canonical class name as UUID, plus
			// dismissal on logout.
			return passcodeDialogModel.withUUID(PasscodeDialogModel.UUID).withDismissOnLogout(true);
		}
		
		public final void show() {
			// The event object is constructed but not kept, so any effect comes from its
			// constructor.
			new UIEventMessage_DisplayDialog(UIEventMessageType.PASSCODE_DIALOG_SHOW, createModel());
		}
	}
}
