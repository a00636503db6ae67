/*
 * Builds the passcode setup dialog as a stacking dialog model that carries no data of its own,
 * only the identity and logout behaviour set by its factory.
 */
package com.calbeza.component.components.login.passcode;

import com.calbeza.component.providers.StackingDialogModel;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.component.uiEvents.UIEventMessage_DisplayDialog;
import com.calbeza.notabene.Parcel;

import l8.DialogModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public final class PasscodeSetupDialogModel extends StackingDialogModel {
	
	private static final String UUID;
	
	public static final Companion Companion = new Companion(null);
	
	static {
		String canonicalName = PasscodeSetupDialogModel.class.getCanonicalName();
		UUID = canonicalName == null ? "" : canonicalName;
	}
	
	public static final class Companion {
		
		private Companion() {
		}
		
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
		
		public final DialogModel createModel() {
			// The class's canonical name serves as the UUID and the dialog is marked to be
			// dismissed on logout. show wraps this model in a passcode-setup-dialog-show display
			// event and does not keep the event.
			return new PasscodeSetupDialogModel().withUUID(PasscodeSetupDialogModel.UUID).withDismissOnLogout(true);
		}
		
		public final void show() {
			new UIEventMessage_DisplayDialog(UIEventMessageType.PASSCODE_SETUP_DIALOG_SHOW, createModel());
		}
	}
}
