/*
 * Holds a list of game dictionaries that Gson fills from the JSON key "G", alongside the BaseData
 * fields. The list may be null, and both the constructor and the setter keep the reference they
 * are given rather than a copy.
 */
package com.calbeza.component.components.games_all;

import com.calbeza.component.components.gamepod.GameDictionary;
import com.calbeza.notabene.Parcel;
import com.google.gson.annotations.SerializedName;

import j8.BaseData;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Parcel
public class GamesAllData extends BaseData {
    public static final int $stable = 8;
    @SerializedName("G")
    private List<? extends GameDictionary> gameDictionaryList;

    public GamesAllData() {
        // Mask 1 sets bit 0, so the list argument is replaced by its default, and a new instance
        // starts with a null list.
        this(null, 1, null);
    }

    public GamesAllData(List<? extends GameDictionary> gameDictionaryList) {
        super();
        this.gameDictionaryList = gameDictionaryList;
    }

    // Each bit set in mask replaces the matching argument with its default value.
    public GamesAllData(List<? extends GameDictionary> gameDictionaryList, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : gameDictionaryList);
    }

    public final List<GameDictionary> getGameDictionaryList() {
        return (List<GameDictionary>) this.gameDictionaryList;
    }

    public final void setGameDictionaryList(List<? extends GameDictionary> gameDictionaryList) {
        this.gameDictionaryList = gameDictionaryList;
    }
}
