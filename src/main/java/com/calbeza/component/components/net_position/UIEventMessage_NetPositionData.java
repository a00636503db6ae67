/*
 * Defines a UI event message that reads four settings from a Bundle data object once, when the
 * message is built, and keeps them in final fields. When the data is not a Bundle, the defaults
 * are: net position not required, reload the game, check offers, and an empty redirect token. The
 * getters return those cached values.
 */
package com.calbeza.component.components.net_position;

import android.os.Bundle;

import com.calbeza.component.uiEvents.UIEventMessage;
import com.calbeza.component.uiEvents.UIEventMessageType;
import com.calbeza.notabene.Parcel;

@Parcel
public final class UIEventMessage_NetPositionData<T> extends UIEventMessage<T> {
    public static final int $stable = 0;

    private final boolean isNetPositionRequired;
    private final boolean shouldReloadGame;
    private final boolean shouldCheckOffers;
    private final String redirectGameToken;

    /**
     * Parcelable required, do not use
     */
    public UIEventMessage_NetPositionData() {
        super();
        // Every field is computed only from the data object at construction time. Because the
        // fields are final, later changes to the data object do not reach them.
        isNetPositionRequired = getDataObject() instanceof Bundle ? ((Bundle) getDataObject()).getBoolean("NET_POSITION_REQUIRED_KEY") : false;
        // The true default applies only to non-Bundle data. A Bundle without "RELOAD_GAME_KEY"
        // gives false, because Bundle.getBoolean defaults to false. For example, an empty Bundle
        // yields reload false and check offers false.
        shouldReloadGame = getDataObject() instanceof Bundle ? ((Bundle) getDataObject()).getBoolean("RELOAD_GAME_KEY") : true;
        shouldCheckOffers = getDataObject() instanceof Bundle ? ((Bundle) getDataObject()).getBoolean("CHECK_OFFERS_KEY") : true;
        // A missing or null "GAME_TOKEN" becomes "", so getRedirectGameToken never returns null.
        redirectGameToken = (getDataObject() instanceof Bundle && ((Bundle) getDataObject()).getString("GAME_TOKEN") != null) ? ((Bundle) getDataObject()).getString("GAME_TOKEN") : "";
    }

    /**
     * To notify Components.
     */
    public UIEventMessage_NetPositionData(UIEventMessageType messageType, T bundle) {
        // The data must be set by super before the field initializers below call getDataObject.
        super(messageType, bundle);

        isNetPositionRequired = this.getDataObject() instanceof Bundle ? ((Bundle) this.getDataObject()).getBoolean("NET_POSITION_REQUIRED_KEY") : false;
        shouldReloadGame = this.getDataObject() instanceof Bundle ? ((Bundle) this.getDataObject()).getBoolean("RELOAD_GAME_KEY") : true;
        shouldCheckOffers = this.getDataObject() instanceof Bundle ? ((Bundle) this.getDataObject()).getBoolean("CHECK_OFFERS_KEY") : true;
        redirectGameToken = (this.getDataObject() instanceof Bundle && ((Bundle) this.getDataObject()).getString("GAME_TOKEN") != null) ? ((Bundle) this.getDataObject()).getString("GAME_TOKEN") : "";
    }

    public final boolean isNetPositionRequired() {
        return this.isNetPositionRequired;
    }

    public final boolean getShouldReloadGame() {
        return this.shouldReloadGame;
    }

    public final boolean getShouldCheckOffers() {
        return this.shouldCheckOffers;
    }

    public final String getRedirectGameToken() {
        return this.redirectGameToken;
    }
}
