/*
 * Holds the text and shake animation for the fingerprint login dialog, and builds that dialog as a
 * stacking dialog model. The constructor loads the shake animation from the application context it
 * gets through AppDepComponent, so the dependency component must be set up before any instance is
 * made. Companion.createModel creates an instance and fills its message and button text through
 * init. It then tags the model with the class's canonical name as its UUID and marks it to be
 * dismissed on logout; show wraps that model in a fingerprint-dialog-show display event. After a
 * failed scan, setFailedState swaps both texts for the retry state.
 */
package com.calbeza.component.components.login.fingerprint;

import com.calbeza.component.R;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calbeza.component.AppDepComponent;
import com.calbeza.component.providers.StackingDialogModel;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.component.uiEvents.UIEventMessage_DisplayDialog;
import com.calbeza.notabene.Parcel;

import l8.DialogModel;


@Parcel
public final class FingerprintDialogModel extends StackingDialogModel {
	
	/**
	 * Identifier given to every model built by createModel. It is the canonical class name, with
	 * an empty fallback for a class that has no canonical name.
	 */
	private static final String UUID;
	
	public static final Companion Companion = new Companion(null);
	
	private final Animation animation;
	private String messageText;
	private String buttonText;
	
	public FingerprintDialogModel() {
		this.messageText = "";
		this.buttonText = "";
		
		// Loaded once per instance and kept in a final field, so getAnimation returns the same
		// Animation object on every call.
		Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.auth_shake);
		Intrinsics.checkNotNullExpressionValue(loadAnimation, "loadAnimation(context, R.anim.auth_shake)");
		
		this.animation = loadAnimation;
	}
	
	static {
		String canonicalName = FingerprintDialogModel.class.getCanonicalName();
		UUID = canonicalName == null ? "" : canonicalName;
	}
	
	private final Context getContext() {
		return AppDepComponent.getComponentDep().getAppContext();
	}
	
	public final Animation getAnimation() {
		return this.animation;
	}
	
	public final String getButtonText() {
		return this.buttonText;
	}
	
	public final String getMessageText() {
		return this.messageText;
	}
	
	/**
	 * true gives the prompt state: the use-fingerprint message with a cancel button. false goes
	 * straight to the failed state. Both branches set both texts, so message and button are filled
	 * after init either way.
	 */
	public final void init(boolean showPrompt) {
		if (showPrompt) {
			String message = getContext().getString(R.string.use_your_fingerprint_to_log_in);
			Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri…ur_fingerprint_to_log_in)");
			this.messageText = message;
			String button = getContext().getString(R.string.auth_cancel);
			Intrinsics.checkNotNullExpressionValue(button, "context.getString(R.string.auth_cancel)");
			this.buttonText = button;
		} else {
			setFailedState();
		}
	}
	
	public final void setButtonText(String buttonText) {
		Intrinsics.checkNotNullParameter(buttonText, "<set-?>");
		this.buttonText = buttonText;
	}
	
	/**
	 * Replaces both texts with a try-again message and a button to log in with a password instead.
	 */
	public final void setFailedState() {
		String message = getContext().getString(R.string.please_try_again);
		Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.please_try_again)");
		this.messageText = message;
		String button = getContext().getString(R.string.log_in_with_password);
		Intrinsics.checkNotNullExpressionValue(button, "context.getString(R.string.log_in_with_password)");
		this.buttonText = button;
	}
	
	public final void setMessageText(String messageText) {
		Intrinsics.checkNotNullParameter(messageText, "<set-?>");
		this.messageText = messageText;
	}
	
	public static final class Companion {
		
		private Companion() {
		}
		
		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}
		
		public final DialogModel createModel(boolean showPrompt) {
			FingerprintDialogModel fingerprintDialogModel = new FingerprintDialogModel();
			fingerprintDialogModel.init(showPrompt);
			// init has already run, so the texts are filled before the model is tagged and handed
			// out.
			return fingerprintDialogModel.withUUID(FingerprintDialogModel.UUID).withDismissOnLogout(true);
		}
		
		public final void show(boolean showPrompt) {
			// The event object is constructed but not kept, so any effect of showing comes from
			// its constructor.
			new UIEventMessage_DisplayDialog(UIEventMessageType.FINGERPRINT_DIALOG_SHOW, createModel(showPrompt));
		}
	}
}
