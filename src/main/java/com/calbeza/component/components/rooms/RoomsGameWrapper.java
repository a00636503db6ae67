/*
 * Builds a GameDictionary from only a game token, with starts-immediately turned off; the
 * no-argument constructor keeps the superclass defaults instead.
 */
package com.calbeza.component.components.rooms;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.components.gamepod.GameDictionary;
import com.calbeza.notabene.Parcel;

@Parcel
public final class RoomsGameWrapper extends GameDictionary {

    public RoomsGameWrapper() {
    }

    public RoomsGameWrapper(String gameToken) {
        super();
        Intrinsics.checkNotNullParameter(gameToken, "gameToken");
        setGameToken(gameToken);
        setStartsImmediately(false);
    }
}
