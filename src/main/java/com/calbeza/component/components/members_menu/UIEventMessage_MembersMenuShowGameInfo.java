/*
 * Carries a request to show game info as a UI event whose data object is a Bundle holding a game
 * token under GAME_TOKEN_KEY. The Companion's asBundle writes that key and fromBundle reads it
 * back. getGameToken reads the token from the current data object on each call rather than caching
 * it.
 */
package com.calbeza.component.components.members_menu;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public final class UIEventMessage_MembersMenuShowGameInfo extends UIEventMessage<Object> {
	
	private static final String GAME_TOKEN_KEY = "GAME_TOKEN_KEY";
	public static final Companion Companion = new Companion(null);
	
	public UIEventMessage_MembersMenuShowGameInfo() {
	}
	
	public UIEventMessage_MembersMenuShowGameInfo(UIEventMessageType messageType, String gameToken) {
		// asBundle runs before this constructor's own checks and rejects a null token itself
		// first.
		super(messageType, Companion.asBundle(gameToken));
		
		Intrinsics.checkNotNullParameter(messageType, "messageType");
		Intrinsics.checkNotNullParameter(gameToken, "gameToken");
	}
	
	public final String getGameToken() {
		Object dataObject = getDataObject();
		return Companion.fromBundle(dataObject instanceof Bundle ? (Bundle) dataObject : null);
	}
	
	public static final class Companion {
		
		private Companion() {
		}
		
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
		
		public final Bundle asBundle(String gameToken) {
			Intrinsics.checkNotNullParameter(gameToken, "gameToken");
			Bundle bundle = new Bundle();
			
			bundle.putString(UIEventMessage_MembersMenuShowGameInfo.GAME_TOKEN_KEY, gameToken);
			
			return bundle;
		}
		
		public final String fromBundle(Bundle bundle) {
			// A null bundle, or one without the key, gives null, so getGameToken returns null
			// whenever the data object is not a Bundle.
			return bundle == null ? null : bundle.getString(UIEventMessage_MembersMenuShowGameInfo.GAME_TOKEN_KEY);
		}
	}
}
