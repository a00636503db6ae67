/*
 * Carries a members-menu link click as a UI event whose data object is a Bundle holding the link
 * URL under LINK_URL. Each constructor reads that URL back from getDataObject once, after the
 * superclass constructor has run, and keeps it in the final url field, so getUrl never looks at
 * the data object again.
 */
package com.calbeza.component.components.members_menu;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public final class UIEventMessage_MembersMenuLinkClicked extends UIEventMessage<Object> {
	
	private static final String LINK_URL = "LINK_URL";
	public static final Companion Companion = new Companion(null);
	private final String url;
	
	public UIEventMessage_MembersMenuLinkClicked() {
		Object dataObject = getDataObject();
		Bundle bundle = dataObject instanceof Bundle ? (Bundle) dataObject : null;
		// A data object that is not a Bundle, or a Bundle without LINK_URL, leaves url null.
		this.url = bundle != null ? bundle.getString(LINK_URL) : null;
	}
	
	public UIEventMessage_MembersMenuLinkClicked(UIEventMessageType messageType) {
		// Null data is handed to the superclass, so url is null unless getDataObject still yields
		// a Bundle.
		super(messageType, null, false);
		Intrinsics.checkNotNullParameter(messageType, "messageType");
		
		Object dataObject = getDataObject();
		Bundle bundle = dataObject instanceof Bundle ? (Bundle) dataObject : null;
		this.url = bundle != null ? bundle.getString(LINK_URL) : null;
	}
	
	public UIEventMessage_MembersMenuLinkClicked(UIEventMessageType messageType, String url) {
		// The bundle is built in the static Companion because it has to exist as the super
		// argument. The null checks below run only after it has been built.
		super(messageType, Companion.createBundleWithUrl(url));
		
		Intrinsics.checkNotNullParameter(messageType, "messageType");
		Intrinsics.checkNotNullParameter(url, "url");
		
		Object dataObject = getDataObject();
		Bundle bundle = dataObject instanceof Bundle ? (Bundle) dataObject : null;
		this.url = bundle != null ? bundle.getString(LINK_URL) : null;
	}
	
	public final String getUrl() {
		return this.url;
	}
	
	public static final class Companion {
		
		private Companion() {
		}
		
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
		
		private final Bundle createBundleWithUrl(String url) {
			Bundle bundle = new Bundle();
			bundle.putString(UIEventMessage_MembersMenuLinkClicked.LINK_URL, url);
			return bundle;
		}
	}
}
