/*
 * A GameDictionary built from a game token, optionally with a game id. Both constructors that take
 * arguments reject a null token before storing it through the inherited setters, while the
 * no-argument constructor sets neither value.
 */
package com.calbeza.component.components.incentive_banner;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.component.components.gamepod.GameDictionary;
import com.calbeza.notabene.Parcel;

@Parcel
public final class IncentiveGameWrapper extends GameDictionary {

    public IncentiveGameWrapper() {
    }

    public IncentiveGameWrapper(String gameToken) {
        Intrinsics.checkNotNullParameter(gameToken, "gameToken");
        setGameToken(gameToken);
    }

    public IncentiveGameWrapper(String gameToken, int gameId) {
        Intrinsics.checkNotNullParameter(gameToken, "gameToken");
        setGameToken(gameToken);
        setGameId(gameId);
    }
}
