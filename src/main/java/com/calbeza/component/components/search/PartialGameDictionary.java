/*
 * Lightweight game entry for search results: an id, a token, a name and three image paths, each
 * mapped from a short JSON key by Gson. Gson writes the fields directly by reflection, while code
 * goes through the setters, and every string setter rejects null.
 */
package com.calbeza.component.components.search;

import kotlin.jvm.internal.Intrinsics;

import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import h7.GameInfo;

@Parcel
public final class PartialGameDictionary implements GameInfo {

    public static final int $stable = 8;

    /**
     * Stays 0 when the "ID" key is absent, since the implicit no-argument constructor runs the
     * field initializers.
     */
    @SerializedName("ID")
    private int gameId;

    /**
     * Every string field starts as an empty string rather than null, so a key missing from the
     * JSON leaves "" in place.
     */
    @SerializedName("GT")
    private String gameToken = "";

    @SerializedName("GN")
    private String gameName = "";

    @SerializedName("IP")
    private String imagePath = "";

    @SerializedName("SIP")
    private String awesomeImagePath = "";

    @SerializedName("EIP")
    private String exclusiveImagePath = "";



    public final String getAwesomeImagePath() {
        return this.awesomeImagePath;
    }

    /**
     * Like each string setter here, throws on null through the Kotlin intrinsic check before
     * assigning.
     */
    public void setExclusiveImagePath(String exclusiveImagePath) {
        Intrinsics.checkNotNullParameter(exclusiveImagePath, "<set-?>");
        this.exclusiveImagePath = exclusiveImagePath;
    }


    public void setGameName(String gameName) {
        Intrinsics.checkNotNullParameter(gameName, "<set-?>");
        this.gameName = gameName;
    }


    public void setGameToken(String gameToken) {
        Intrinsics.checkNotNullParameter(gameToken, "<set-?>");
        this.gameToken = gameToken;
    }


    public void setGameId(int gameId) {
        this.gameId = gameId;
    }


    public void setImagePath(String imagePath) {
        Intrinsics.checkNotNullParameter(imagePath, "<set-?>");
        this.imagePath = imagePath;
    }

    public final void setAwesomeImagePath(String awesomeImagePath) {
        Intrinsics.checkNotNullParameter(awesomeImagePath, "<set-?>");
        this.awesomeImagePath = awesomeImagePath;
    }

    public String getExclusiveImagePath() {
        return this.exclusiveImagePath;
    }

    public int getGameId() {
        return this.gameId;
    }

    public String getGameName() {
        return this.gameName;
    }

    public String getGameToken() {
        return this.gameToken;
    }

    public String getImagePath() {
        return this.imagePath;
    }
}
