/*
 * Carries a members drop-down UI event whose data object is a Bundle holding a ResultReceiver and
 * a result Bundle under fixed keys. Companion.createWithBundledResultReceiver packs both into a
 * wrapper Bundle and constructs the message from it. The two getters unwrap them again, returning
 * null when the data object is not a Bundle or the key is absent.
 */
package com.calbeza.component.components.members_menu;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public final class UIEventMessage_MembersDropDown extends UIEventMessage<Object> {
	
	public static final Companion Companion = new Companion(null);
	
	public UIEventMessage_MembersDropDown() {
	}
	
	public UIEventMessage_MembersDropDown(UIEventMessageType messageType) {
		super(messageType);
		Intrinsics.checkNotNullParameter(messageType, "messageType");
	}
	
	public UIEventMessage_MembersDropDown(UIEventMessageType messageType, Bundle bundle) {
		super(messageType, bundle);
		Intrinsics.checkNotNullParameter(messageType, "messageType");
	}
	
	public final Bundle getResultData() {
		Object dataObject = getDataObject();
		Bundle bundle = dataObject instanceof Bundle ? (Bundle) dataObject : null;
		if (bundle == null) {
			return null;
		}
		// A missing key and a key stored with a null value both give null here.
		return (Bundle) (bundle.containsKey("RESULT_DATA") ? (Parcelable) bundle.getBundle("RESULT_DATA") : null);
	}
	
	public final ResultReceiver getResultReceiver() {
		Object dataObject = getDataObject();
		Bundle bundle = dataObject instanceof Bundle ? (Bundle) dataObject : null;
		if (bundle == null) {
			return null;
		}
		// Same unwrapping as getResultData, but for the receiver entry.
		return (ResultReceiver) (bundle.containsKey("RESULT_RECEIVER") ? bundle.getParcelable("RESULT_RECEIVER") : null);
	}
	
	public static final class Companion {
		
		private Companion() {
		}
		
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
		
		public final void createWithBundledResultReceiver(UIEventMessageType messageType, ResultReceiver resultReceiver, Bundle bundle) {
			Intrinsics.checkNotNullParameter(messageType, "messageType");
			
			Bundle wrapper = new Bundle();
			// Both entries are written even when null, so containsKey is true for them and the
			// getters return the stored null.
			wrapper.putParcelable("RESULT_RECEIVER", resultReceiver);
			wrapper.putBundle("RESULT_DATA", bundle);
			
			// The message is constructed but neither kept nor returned, so any effect comes from
			// its constructor.
			new UIEventMessage_MembersDropDown(messageType, wrapper);
		}
	}
}
